package pelredex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jdatepicker.impl.JDatePickerImpl;

import database.DBConnector;

/**
 * Drives the real windows for the job tests: the tests run in target/testrun (surefire's working
 * directory), one JVM per test class, so every class starts on an empty database.
 */
public final class Ui {

	/**
	 * Exceptions that escaped an event handler.
	 */
	public static final List<Throwable> FEHLER = new ArrayList<>();

	private Ui() {
	}

	/**
	 * Empties the working directory, lays out the runtime files and starts the program as a user
	 * would; the first start's greeting is answered. Returns the main window.
	 */
	public static JFrame start() throws Exception {
		fresh();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> FEHLER.add(e));
		Pelredex.main(new String[0]);
		answer("Willkommen!", JOptionPane.OK_OPTION);
		return mainFrame();
	}

	/**
	 * Empties the working directory and copies the logos and the invoice template into it.
	 */
	public static void fresh() throws IOException {
		Path root = Paths.get(System.getProperty("basedir", "../.."));
		for (String f : new String[] { "kvdb.accdb", "db" }) {
			if (Files.exists(Paths.get(f))) {
				try (Stream<Path> s = Files.walk(Paths.get(f))) {
					s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
		}
		Files.createDirectories(Paths.get("db/Honorarnoten"));
		Files.createDirectories(Paths.get("db/Files"));
		for (String f : new String[] { "Logo2.png", "Logo3.png", "db/_HN_Vorlage.docx" }) {
			Files.copy(root.resolve(f), Paths.get(f), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static DBConnector db() {
		return new DBConnector("jdbc:ucanaccess://kvdb.accdb");
	}

	public static JFrame mainFrame() throws Exception {
		return (JFrame) waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && f.getTitle().startsWith("Praxisverwaltung")) {
					return f;
				}
			}
			return null;
		});
	}

	/**
	 * Polls on the event thread until the value is not null (10 s at most).
	 */
	public static <T> T waitFor(Callable<T> c) throws Exception {
		for (int i = 0; i < 200; i++) {
			T v = edt(c);
			if (v != null) {
				return v;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Zeitüberschreitung");
	}

	public static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> ex = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception e) {
				ex.set(e);
			}
		});
		if (ex.get() != null) {
			throw ex.get();
		}
		return r.get();
	}

	/**
	 * The showing dialog with this title.
	 */
	public static Dialog dialog(String title) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
					return (Dialog) w;
				}
			}
			return null;
		});
	}

	public static boolean isOpen(String title) throws Exception {
		return edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
					return true;
				}
			}
			return false;
		});
	}

	public static <T extends Component> List<T> all(Container c, Class<T> type, Predicate<T> p) {
		List<T> list = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && p.test(type.cast(child))) {
				list.add(type.cast(child));
			}
			if (child instanceof Container) {
				list.addAll(all((Container) child, type, p));
			}
		}
		return list;
	}

	public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) throws Exception {
		return waitFor(() -> {
			List<T> list = all(c, type, p);
			return list.isEmpty() ? null : list.get(0);
		});
	}

	public static AbstractButton button(Container c, String text) throws Exception {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/**
	 * Clicks without waiting, for a button that opens a modal dialog.
	 */
	public static void click(Container c, String text) throws Exception {
		click(button(c, text));
	}

	public static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/**
	 * Clicks and waits for the handler to finish.
	 */
	public static void press(Container c, String text) throws Exception {
		AbstractButton b = button(c, text);
		edt(() -> {
			b.doClick();
			return null;
		});
	}

	/**
	 * The component added right after the label with this text.
	 */
	public static Component after(Container c, String label) throws Exception {
		JLabel l = find(c, JLabel.class, x -> label.equals(x.getText()));
		return edt(() -> {
			Container p = l.getParent();
			for (int i = 0; i < p.getComponentCount() - 1; i++) {
				if (p.getComponent(i) == l) {
					return p.getComponent(i + 1);
				}
			}
			return null;
		});
	}

	/**
	 * Types into the text field, date picker or text area after the label.
	 */
	public static void type(Container c, String label, String text) throws Exception {
		Component f = after(c, label);
		edt(() -> {
			Component t = f;
			if (t instanceof JDatePickerImpl) {
				t = ((JDatePickerImpl) t).getJFormattedTextField();
			}
			if (t instanceof JScrollPane) {
				t = ((JScrollPane) t).getViewport().getView();
			}
			((JTextComponent) t).setText(text);
			return null;
		});
	}

	public static void select(Container c, String label, int index) throws Exception {
		JComboBox<?> box = (JComboBox<?>) after(c, label);
		edt(() -> {
			box.setSelectedIndex(index);
			return null;
		});
	}

	/**
	 * Answers the option pane with this title by setting its value (an option, an index or a
	 * JOptionPane constant) and returns its message.
	 */
	public static String answer(String title, Object value) throws Exception {
		JOptionPane pane = find(dialog(title), JOptionPane.class, p -> true);
		return edt(() -> {
			Object[] options = pane.getOptions();
			pane.setValue(options != null && value instanceof Integer && (Integer) value >= 0 ? options[(Integer) value] : value);
			return "" + pane.getMessage();
		});
	}

	/**
	 * Answers the input dialog that is showing with the text.
	 */
	public static void input(String text) throws Exception {
		JOptionPane pane = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()) {
					List<JOptionPane> p = all((Dialog) w, JOptionPane.class, x -> x.getWantsInput());
					if (!p.isEmpty()) {
						return p.get(0);
					}
				}
			}
			return null;
		});
		edt(() -> {
			pane.setInputValue(text);
			pane.setValue(JOptionPane.OK_OPTION);
			return null;
		});
	}

	/**
	 * Chooses the file in the file chooser that is showing.
	 */
	public static void choose(File file) throws Exception {
		JFileChooser fc = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()) {
					List<JFileChooser> p = all((Dialog) w, JFileChooser.class, x -> true);
					if (!p.isEmpty()) {
						return p.get(0);
					}
				}
			}
			return null;
		});
		edt(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
			return null;
		});
	}

	public static JTable table(Container c) throws Exception {
		return find(c, JTable.class, t -> t.isShowing());
	}

	/**
	 * The shown rows of the table, each as its model cells joined by "|".
	 */
	public static List<String> rows(JTable t) throws Exception {
		return edt(() -> {
			List<String> rows = new ArrayList<>();
			for (int r = 0; r < t.getModel().getRowCount(); r++) {
				StringBuilder sb = new StringBuilder();
				for (int c = 0; c < t.getModel().getColumnCount(); c++) {
					sb.append(t.getModel().getValueAt(r, c)).append("|");
				}
				rows.add(sb.toString());
			}
			return rows;
		});
	}

	/**
	 * Selects the rows whose cells contain the text.
	 */
	public static void selectRows(JTable t, String... texts) throws Exception {
		List<String> rows = rows(t);
		edt(() -> {
			t.clearSelection();
			for (int r = 0; r < rows.size(); r++) {
				for (String text : texts) {
					if (rows.get(r).contains(text)) {
						t.addRowSelectionInterval(r, r);
					}
				}
			}
			return null;
		});
	}
}
