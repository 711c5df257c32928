/*
 * Builds an invoice dialog and writes the result into a Word template. When open appointments are
 * given, the table lists per client the count of those appointments for each Stundensatz;
 * otherwise it offers 20 empty rows to type. The eingabe flag is set once, from whether any lines
 * were generated, and decides whether cells are editable and whether berechne recomputes each
 * Betrag. topc and zeile are shared by addRow, so rows stack in call order. On confirm the fields
 * are checked, schreibe fills the template and saves the .docx, and the file is kept in rechnung
 * for showDialog to return.
 */
package ui;

import database.DBConnector;

import dataobjects.Institution;
import dataobjects.termin.EinzelTermin;
import dataobjects.termin.Termin;
import dataobjects.termintraeger.Klient;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.jdatepicker.impl.JDatePickerImpl;

import pelredex.Pelredex;
import utils.DateFormatter;

/**
 * Dialog for an invoice (Honorarnote): one line per client and Stundensatz of the given open
 * termine, or up to 20 typed lines when there are none. The constructors only build it;
 * showDialog() shows it and returns the written .docx, or null when cancelled.
 */
public class NewIndividualRechnungPopup extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final int MAXZEILEN = 20;

	private DBConnector dbconnector;
	private GridBagConstraints topc = new GridBagConstraints();
	/**
	 * Next free grid row, with the title in row 0; addRow uses it and then increments it.
	 */
	private int zeile = 1;
	/**
	 * True only when no open appointment produced a line; it is set before the table is shown
	 * because isCellEditable and berechne read it.
	 */
	private boolean eingabe;
	private DefaultTableModel zeilen;
	private JTable tabelle;
	private JLabel summelabel = new JLabel();
	/**
	 * Stays null unless schreibe succeeds, which is how showDialog reports a cancel or a failed
	 * write.
	 */
	private File rechnung;

	public NewIndividualRechnungPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector, String anrede,
			String name, String strasse, String ort, boolean einzelklient, HashMap<Klient, ArrayList<EinzelTermin>> termineProKlient) {
		super(owner, message, type);
		dbconnector = connector;
		// Unlike the other popups, the constructor does not call setVisible; the caller has to
		// call showDialog.
		initialize(anrede, name, strasse, ort, termineProKlient);
	}

	public NewIndividualRechnungPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector,
			HashMap<Klient, ArrayList<EinzelTermin>> termineProKlient) {
		this(owner, message, type, connector, "", "", "", "", false, termineProKlient);
	}

	public NewIndividualRechnungPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector) {
		this(owner, message, type, connector, new HashMap<>());
	}

	/**
	 * Shows the dialog modally; the written invoice, or null when cancelled.
	 */
	public File showDialog() {
		setVisible(true);
		return rechnung;
	}

	private void initialize(String anrede, String name, String strasse, String ort, HashMap<Klient, ArrayList<EinzelTermin>> termineProKlient) {
		// DISPOSE_ON_CLOSE makes the window's close button end the dialog like Abbrechen, leaving
		// rechnung null.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());
		NewGroupPopup.addTitle(getContentPane(), topc, "Neue Rechnung");

		// Rechnungsadresse wählen füllt die Adresse
		ArrayList<Institution> adressen = new ArrayList<>();
		// The leading empty item means index 0 is "no address", so the list index is the combo
		// index minus one, e.g. combo index 2 maps to adressen.get(1).
		JComboBox<String> adressbox = new JComboBox<>(new String[] { "" });
		for (Institution i : dbconnector.getRechnungsadressen()) {
			// Entries whose Adresszusatz is "x" are skipped, and adressen receives exactly the
			// entries that go into the combo, which keeps the two indexes aligned.
			if (!"x".equals(i.getAdresszusatz())) {
				adressen.add(i);
				adressbox.addItem(i.getName());
			}
		}
		addRow("Rechnungsadresse:", adressbox);
		JTextField anredebox = new JTextField(anrede, 25);
		addRow("Anrede:", anredebox);
		JTextField namebox = new JTextField(name);
		addRow("Name:", namebox);
		JTextField strassebox = new JTextField(strasse);
		addRow("Strasse:", strassebox);
		JTextField ortbox = new JTextField(ort);
		addRow("PLZ, Ort:", ortbox);
		adressbox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (adressbox.getSelectedIndex() > 0) {
					Institution i = adressen.get(adressbox.getSelectedIndex() - 1);
					namebox.setText(i.getName());
					// trim() drops the joining space when one part is empty, e.g. an empty
					// Strassennummer leaves just the street.
					strassebox.setText((i.getStrasse() + " " + i.getStrassennummer()).trim());
					ortbox.setText((i.getPlz() + " " + i.getOrt()).trim());
				}
			}
		});
		JTextField nummerbox = new JTextField();
		addRow("Rechnungsnummer:", nummerbox);
		JDatePickerImpl datePicker = DateFormatter.createDatePicker(LocalDate.now().toString());
		addRow("Rechnungsdatum:", datePicker);

		zeilen = new DefaultTableModel(new String[] { "Bezeichnung", "Anzahl", "Einzelpreis", "Betrag" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Betrag (column 3) is never editable; the other columns are editable only in
				// typed mode, so generated lines cannot be changed.
				return eingabe && column < 3;
			}
		};
		// je Klient eine Zeile pro Stundensatz der offenen Termine
		for (Klient k : termineProKlient.keySet()) {
			LinkedHashMap<String, Integer> anzahl = new LinkedHashMap<>();
			for (EinzelTermin t : termineProKlient.get(k)) {
				// Only termine with the open status are counted; a client with none produces no
				// line.
				if (t.getBezahltStatus().equals(Termin.BEZAHLTSTATUS_OFFEN)) {
					anzahl.merge(t.getStundensatz(), 1, Integer::sum);
				}
			}
			for (Map.Entry<String, Integer> satz : anzahl.entrySet()) {
				// zahl turns the comma into a dot for BigDecimal, and text formats the result back
				// with two decimals and a comma.
				BigDecimal preis = zahl(satz.getKey());
				zeilen.addRow(new String[] { "Therapieeinheiten " + k.getFullName(), "" + satz.getValue(), text(preis),
						text(preis.multiply(BigDecimal.valueOf(satz.getValue()))) });
			}
		}
		// ohne offene Termine: Zeilen zum Eintippen
		eingabe = zeilen.getRowCount() == 0;
		if (eingabe) {
			for (int i = 0; i < MAXZEILEN; i++) {
				zeilen.addRow(new String[] { "", "", "", "" });
			}
			// The listener is added only after the 20 empty rows exist, so adding them does not
			// trigger berechne.
			zeilen.addTableModelListener(new TableModelListener() {
				@Override
				public void tableChanged(TableModelEvent e) {
					// berechne writes column 3 through setValueAt, which fires another change
					// event for that column; ignoring column 3 keeps this from recursing.
					if (e.getColumn() != 3) {
						berechne();
					}
				}
			});
		}
		tabelle = new JTable(zeilen);
		tabelle.getColumnModel().getColumn(0).setPreferredWidth(300);
		JScrollPane scrollpane = new JScrollPane(tabelle);
		scrollpane.setPreferredSize(new Dimension(600, 200));
		addRow("Positionen:", scrollpane);
		// Called once here so that the sum label shows the total of the generated lines before any
		// edit.
		berechne();
		addRow(null, summelabel);

		// zeile now points past the sum row, so the buttons go directly below it.
		JPanel buttonpanel = NewGroupPopup.addButtonPanel(getContentPane(), topc, zeile);
		NewGroupPopup.addButton(buttonpanel, "Rechnung erstellen").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A cell still being edited has not reached the model yet; stopping the editor
				// commits it, so the checks and the written file see the value.
				if (tabelle.isEditing()) {
					tabelle.getCellEditor().stopCellEditing();
				}
				// All header fields, including the date text, and the first three columns of every
				// row are scanned; strichpunkt collects any hit with |=.
				JTextField[] felder = { anredebox, namebox, strassebox, ortbox, nummerbox, datePicker.getJFormattedTextField() };
				boolean strichpunkt = false;
				for (JTextField f : felder) {
					strichpunkt |= f.getText().contains(";");
				}
				for (int r = 0; r < zeilen.getRowCount(); r++) {
					for (int c = 0; c < 3; c++) {
						strichpunkt |= zelle(r, c).contains(";");
					}
				}
				// The checks run in this order, and only the first failing one is reported: name,
				// invoice number, semicolons, row numbers.
				if (namebox.getText().equals("")) {
					NewGroupPopup.showError(NewIndividualRechnungPopup.this, "Bitte Name eintragen!");
				} else if (nummerbox.getText().equals("")) {
					NewGroupPopup.showError(NewIndividualRechnungPopup.this, "Bitte Rechnungsnummer eintragen!");
				} else if (strichpunkt) {
					NewGroupPopup.showError(NewIndividualRechnungPopup.this, "Datenfehler dürfen keine Strichpunkte enthalten!");
				} else if (!zeilenKorrekt()) {
					NewGroupPopup.showError(NewIndividualRechnungPopup.this, "Bitte Stundensätze korrekt angeben (Entweder ganze Zahlen oder Dezimalzahlen mit Beistrich als Komma und zwei Nachkommastellen)!");
				} else {
					try {
						// werte alternates placeholder and value. The file name is number,
						// underscore and name, e.g. "12/3" and "A B" become 12_3_A B.docx once
						// schreibe replaces the slash.
						rechnung = schreibe(new String[] { "{ANREDE}", anredebox.getText(), "{NAME}", namebox.getText(), "{STRASSE}",
								strassebox.getText(), "{ORT}", ortbox.getText(), "{NUMMER}", nummerbox.getText(), "{DATUM}",
								datePicker.getJFormattedTextField().getText(), "{SUMME}", text(summe()), "{EIGENERNAME}",
								dbconnector.getEinstellung(DBConnector.EINSTELLUNG_NAME), "{EIGENESTRASSE}",
								dbconnector.getEinstellung(DBConnector.EINSTELLUNG_STRASSE), "{EIGENERORT}",
								dbconnector.getEinstellung(DBConnector.EINSTELLUNG_ORT), "{EIGENESTELEFON}",
								dbconnector.getEinstellung(DBConnector.EINSTELLUNG_TELEFON), "{EIGENEEMAIL}",
								dbconnector.getEinstellung(DBConnector.EINSTELLUNG_EMAIL), "{IBAN}",
								dbconnector.getEinstellung(DBConnector.EINSTELLUNG_IBAN) }, nummerbox.getText() + "_" + namebox.getText());
						setVisible(false);
						// On success the dialog is hidden and disposed, which ends a modal
						// showDialog so that it returns rechnung.
						dispose();
					} catch (IOException | RuntimeException ex) {
						NewGroupPopup.showError(NewIndividualRechnungPopup.this, "Fehler beim Erstellen der Rechnung: " + ex.getMessage());
					}
				}
			}
		});
		NewGroupPopup.addButton(buttonpanel, "Abbrechen").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});

		pack();
		// The dialog is only packed and placed here; it becomes visible in showDialog.
		setLocation(getParent().getLocation());
	}

	// the label (empty when null) in the first column, the component in the second
	private void addRow(String label, Component c) {
		NewGroupPopup.addRow(getContentPane(), topc, zeile++, label, c);
	}

	private String zelle(int r, int c) {
		Object v = zeilen.getValueAt(r, c);
		// Cells that were never set read as empty, and spaces are trimmed, so " " also counts as
		// empty.
		return v == null ? "" : v.toString().trim();
	}

	private boolean leer(int r) {
		// A row counts as empty only if Bezeichnung, Anzahl and Einzelpreis are all blank; Betrag
		// is ignored because berechne fills it.
		return zelle(r, 0).equals("") && zelle(r, 1).equals("") && zelle(r, 2).equals("");
	}

	private boolean zeilenKorrekt() {
		for (int r = 0; r < zeilen.getRowCount(); r++) {
			// Every non-empty row needs both Anzahl and Einzelpreis in Stundensatz form, so a row
			// with only a Bezeichnung is rejected; Anzahl may have decimals, e.g. "1,5".
			if (!leer(r) && !(NewTerminPopup.isStundensatzKorrekt(zelle(r, 1)) && NewTerminPopup.isStundensatzKorrekt(zelle(r, 2)))) {
				return false;
			}
		}
		return true;
	}

	private static BigDecimal zahl(String s) {
		return new BigDecimal(s.trim().replace(',', '.'));
	}

	private static String text(BigDecimal b) {
		// Rounds half up to two decimals, e.g. 45.5 becomes "45,50" and 91.005 becomes "91,01".
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
	}

	private BigDecimal summe() {
		BigDecimal summe = BigDecimal.ZERO;
		for (int r = 0; r < zeilen.getRowCount(); r++) {
			// Adds up every non-blank Betrag; in typed mode berechne leaves the Betrag blank for
			// rows with invalid numbers, so those rows add nothing.
			if (!zelle(r, 3).equals("")) {
				summe = summe.add(zahl(zelle(r, 3)));
			}
		}
		return summe;
	}

	/**
	 * Computes the typed lines' Betrag (Anzahl × Einzelpreis) and shows the sum.
	 */
	private void berechne() {
		// The loop condition includes eingabe, so generated lines keep their Betrag and only the
		// label is refreshed.
		for (int r = 0; eingabe && r < zeilen.getRowCount(); r++) {
			String anzahl = zelle(r, 1);
			String preis = zelle(r, 2);
			// For example, Anzahl "2" and Einzelpreis "45,50" give 2 × 45.50 = 91.00, stored as
			// "91,00"; an invalid or empty operand stores "".
			zeilen.setValueAt(NewTerminPopup.isStundensatzKorrekt(anzahl) && NewTerminPopup.isStundensatzKorrekt(preis)
					? text(zahl(anzahl).multiply(zahl(preis))) : "", r, 3);
		}
		summelabel.setText("Summe: " + text(summe()) + " €");
	}

	/**
	 * Writes db/Honorarnoten/<dateiname>.docx from the template, replacing each placeholder of
	 * werte (pairs of placeholder and value) and {POSITIONEN} with the invoice lines.
	 */
	private File schreibe(String[] werte, String dateiname) throws IOException {
		File datei = new File(Pelredex.USERDIRPATH + "db" + File.separator + "Honorarnoten" + File.separator
				+ dateiname.replaceAll("[\\\\/:*?\"<>|]", "_") + ".docx");
		ArrayList<String> positionen = new ArrayList<>();
		for (int r = 0; r < zeilen.getRowCount(); r++) {
			if (!leer(r)) {
				// Each non-empty row becomes one line such as "Therapie: 2 x 45,50 € = 91,00 €".
				// The Einzelpreis is reformatted here, which works because zeilenKorrekt has
				// already ensured it parses.
				positionen.add(zelle(r, 0) + ": " + zelle(r, 1) + " x " + text(zahl(zelle(r, 2))) + " € = " + zelle(r, 3) + " €");
			}
		}
		try (FileInputStream in = new FileInputStream(Pelredex.USERDIRPATH + "db/_HN_Vorlage.docx"); XWPFDocument doc = new XWPFDocument(in)) {
			for (XWPFParagraph p : doc.getParagraphs()) {
				// Paragraphs without a brace are skipped. Replacement then works run by run, so a
				// placeholder is only found where a single run holds it whole.
				if (p.getText().contains("{")) {
					for (XWPFRun run : p.getRuns()) {
						String t = run.getText(0);
						if (t == null) {
							continue;
						}
						// The run holding {POSITIONEN} gets the first line as its whole text, and
						// each further line is appended after a line break; with no lines the run
						// is emptied. Other placeholders in that same run are not replaced.
						if (t.contains("{POSITIONEN}")) {
							run.setText(positionen.isEmpty() ? "" : positionen.get(0), 0);
							for (int i = 1; i < positionen.size(); i++) {
								run.addBreak();
								run.setText(positionen.get(i));
							}
							continue;
						}
						// Each pair in werte is applied to the run's text in turn, so "{NAME}"
						// becomes the name field's text.
						for (int i = 0; i < werte.length; i += 2) {
							t = t.replace(werte[i], werte[i + 1]);
						}
						run.setText(t, 0);
					}
				}
			}
			// The output is written after all runs have been changed, inside the input's try, so
			// the template stream and the document close only after the write.
			try (FileOutputStream out = new FileOutputStream(datei)) {
				doc.write(out);
			}
		}
		return datei;
	}
}
