/*
 * Builds the dialog for entering a new client, plus a reusable block of client fields that another
 * window also uses. The dialog creates a blank Klient and lets KlientFelder fill its widgets from
 * it and place them in rows 1 to 8. On confirm it runs isKorrekt, writeTo and
 * dbconnector.newClient in that order, then closes. KlientFelder places its widgets using the
 * dialog's single GridBagConstraints object through the NewGroupPopup helpers, so each placement
 * inherits whatever values the previous call left behind.
 */
package ui;

import database.DBConnector;

import dataobjects.Institution;
import dataobjects.termintraeger.Klient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdatepicker.impl.JDatePickerImpl;

import utils.DateFormatter;

/**
 * Neue KlientIn anlegen.
 */
public class NewClientPopup extends JDialog {

	private DBConnector dbconnector;
	private static final long serialVersionUID = 1L;

	public NewClientPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector) {
		super(owner, message, type);
		dbconnector = connector;
		// With a modal type, setVisible at the end of initialize blocks until dispose, so the
		// constructor only returns once the dialog has closed.
		initialize();
	}

	private void initialize() {
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints topc = new GridBagConstraints();
		NewGroupPopup.addTitle(getContentPane(), topc, "Neue KlientIn");
		// The Klient starts from an empty value list, so the fields show whatever its getters
		// return for a blank record; writeTo later fills this same object before it goes to
		// newClient.
		Klient k = new Klient(new ArrayList<String>());
		// y = 1 puts the eight field rows at grid rows 1 to 8, which is why the button panel goes
		// to row 9.
		KlientFelder felder = new KlientFelder(getContentPane(), topc, 1, dbconnector, k);

		JPanel buttonpanel = NewGroupPopup.addButtonPanel(getContentPane(), topc, 9);
		NewGroupPopup.addButton(buttonpanel, "KlientIn anlegen").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// isKorrekt shows its own error dialog and returns false at the first problem; the
				// dialog then stays open with the typed values intact.
				if (felder.isKorrekt(NewClientPopup.this)) {
					felder.writeTo(k);
					dbconnector.newClient(k);
					dispose();
				}
			}
		});
		NewGroupPopup.addCloseButton(buttonpanel, "Abbrechen", this);

		pack();
		setLocation(getParent().getLocation());
		setVisible(true);
	}

	// combo zeigt text(eintrag) statt toString()
	@SuppressWarnings("unchecked")
	static <T> void setRenderer(JComboBox<T> box, Function<T, String> text) {
		// The renderer hands text(value) to DefaultListCellRenderer instead of the item itself, so
		// the model keeps the objects while the list shows e.g. a name; a null value, as for an
		// empty selection, renders as an empty string.
		box.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// The cast is unchecked because the renderer receives Object; it holds as long as
				// the box contains only T items.
				return super.getListCellRendererComponent(list, value == null ? "" : text.apply((T) value), index, isSelected, cellHasFocus);
			}
		});
	}
}

/**
 * Die Felder einer KlientIn (zeilen y bis y+7), für NewClientPopup und KlientOverviewWindow.
 */
class KlientFelder {
	private JTextField vorname = new JTextField(20);
	private JTextField nachname = new JTextField();
	private JDatePickerImpl geburtsdatum;
	private JTextField strasse = new JTextField();
	private JTextField nummer = new JTextField(4);
	private JTextField plz = new JTextField();
	private JTextField ort = new JTextField(4);
	private JTextField telefon = new JTextField();
	private JTextField email = new JTextField();
	private JComboBox<Institution> institution = new JComboBox<>();

	/**
	 * Widgets are filled from k first, then the institution list is built, then all rows are
	 * added; the block occupies rows y to y + 7 of c.
	 */
	KlientFelder(Container c, GridBagConstraints topc, int y, DBConnector dbconnector, Klient k) {
		vorname.setText(k.getVorname());
		nachname.setText(k.getNachname());
		geburtsdatum = DateFormatter.createDatePicker(k.getGeburtsdatum());
		strasse.setText(k.getStrasse());
		nummer.setText(k.getStrassennummer());
		plz.setText(k.getPlz());
		ort.setText(k.getOrt());
		telefon.setText(k.getTelefonnummer());
		email.setText(k.getEmail());
		// erster eintrag: keine institution; archivierte nur, wenn es die der KlientIn ist
		institution.addItem(new Institution(Arrays.asList("", "keine")));
		for (Institution i : dbconnector.getInstitutions()) {
			// Entries whose Adresszusatz is "x" are left out unless their ID equals k's
			// institution, so a client whose institution is marked that way still sees it listed
			// and selected.
			if (!"x".equals(i.getAdresszusatz()) || i.getID().equals(k.getInstitution())) {
				institution.addItem(i);
				if (i.getID().equals(k.getInstitution())) {
					institution.setSelectedItem(i);
				}
			}
		}
		NewClientPopup.setRenderer(institution, Institution::getName);

		NewGroupPopup.addRow(c, topc, y, "Vorname:", vorname);
		NewGroupPopup.addRow(c, topc, y + 1, "Nachname:", nachname);
		NewGroupPopup.addRow(c, topc, y + 2, "Geburtsdatum:", geburtsdatum);
		NewGroupPopup.addRow(c, topc, y + 3, "Strasse, #:", strasse);
		// addSecond reuses the gridy that addRow just set, so the number lands in column 2 of the
		// Strasse row; the PLZ/Ort pair works the same way.
		addSecond(c, topc, nummer);
		NewGroupPopup.addRow(c, topc, y + 4, "PLZ, Ort:", plz);
		addSecond(c, topc, ort);
		NewGroupPopup.addRow(c, topc, y + 5, "Telefon:", telefon);
		NewGroupPopup.addRow(c, topc, y + 6, "eMail:", email);
		NewGroupPopup.addRow(c, topc, y + 7, "Institution:", institution);
	}

	// zweites feld rechts in der zeile davor
	private static void addSecond(Container c, GridBagConstraints topc, Component field) {
		// gridwidth stays 1 from the preceding addRow, and the next addRow resets gridx to 0 and
		// weightx to 0.2, so no later row inherits column 2.
		topc.gridx = 2;
		topc.weightx = 0.15;
		c.add(field, topc);
	}

	/**
	 * Both names must be non-empty and free of semicolons; the other fields only need to be free
	 * of semicolons. The && chain stops at the first failure, so at most one error dialog appears.
	 */
	boolean isKorrekt(Component parent) {
		return NewGroupPopup.isNameKorrekt(parent, vorname.getText()) && NewGroupPopup.isNameKorrekt(parent, nachname.getText())
				&& !NewGroupPopup.hasStrichpunkt(parent, geburtsdatum.getJFormattedTextField().getText(), strasse.getText(), nummer.getText(), plz.getText(),
						ort.getText(), telefon.getText(), email.getText());
	}

	void writeTo(Klient k) {
		k.setVorname(vorname.getText());
		k.setNachname(nachname.getText());
		k.setGeburtsdatum(geburtsdatum.getJFormattedTextField().getText());
		k.setStrasse(strasse.getText());
		k.setStrassennummer(nummer.getText());
		k.setPlz(plz.getText());
		k.setOrt(ort.getText());
		k.setTelefonnummer(telefon.getText());
		k.setEmail(email.getText());
		// When the placeholder is selected, the placeholder's own ID is written like any other
		// choice.
		k.setInstitution(((Institution) institution.getSelectedItem()).getID());
	}
}
