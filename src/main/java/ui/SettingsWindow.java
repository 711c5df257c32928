/*
 * Builds a modal settings dialog whose controls sit in rows of one GridBag layout: each row is
 * placed through NewGroupPopup with the shared constraints and the row counter zeile, and every
 * control starts from the value the DBConnector currently holds. Program settings and the own-data
 * fields are written only when the save handler runs; cancel closes without writing anything. The
 * two address lists write through their own popup and reload right after it closes.
 */
package ui;

import database.DBConnector;

import dataobjects.Institution;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Settings of the program and the practitioner's own data, saved on "Speichern"; the lists of
 * Institutionen and Rechnungsadressen are edited at once through NewInstitutionPopup.
 */
public class SettingsWindow extends JDialog {

	private static final long serialVersionUID = 1L;
	// Reihenfolge wie die cases von Pelredex.setTheme
	private static final String[] THEMES = { "Flat Light", "Flat Dark", "Flat IntelliJ", "Dracula", "Arc Orange", "Arc Dark",
			"Arc Dark Orange", "Carbon", "Cobalt 2", "Cyan Light", "Dark Purple", "Dracula Contrast", "Gradianto Dark Fuchsia",
			"Gradianto Deep Ocean", "Gradianto Midnight Blue", "Gradianto Nature Green", "Gray", "Gruvbox Dark Hard", "Hiberbee Dark",
			"High Contrast", "Nord", "Solarized Dark", "Material Oceanic Contrast", "Material Palenight Contrast", "Moonlight",
			"Solarized Light", "GitHub Contrast" };
	/**
	 * Setting keys of the own data. Index i pairs with EIGENEDATENLABELS[i] and with felder[i], so
	 * both arrays must keep the same length and order.
	 */
	private static final String[] EIGENEDATEN = { DBConnector.EINSTELLUNG_NAME, DBConnector.EINSTELLUNG_STRASSE, DBConnector.EINSTELLUNG_ORT,
			DBConnector.EINSTELLUNG_TELEFON, DBConnector.EINSTELLUNG_EMAIL, DBConnector.EINSTELLUNG_IBAN };
	private static final String[] EIGENEDATENLABELS = { "Name:", "Strasse:", "PLZ, Ort:", "Telefon:", "eMail:", "IBAN:" };

	private DBConnector dbconnector;
	/**
	 * One constraints object passed to every NewGroupPopup helper call for this content pane.
	 */
	private GridBagConstraints topc = new GridBagConstraints();
	/**
	 * Next grid row to fill. addRow uses it and then advances it, and the button panel is placed
	 * at the value left after the last row.
	 */
	private int zeile = 1;

	/**
	 * The dialog is built, packed and shown inside the constructor. With a modal type, the
	 * constructor returns only once the dialog is hidden.
	 */
	public SettingsWindow(Window owner, String message, Dialog.ModalityType type, DBConnector connector) {
		super(owner, message, type);
		dbconnector = connector;
		initialize();
	}

	private void initialize() {
		getContentPane().setLayout(new GridBagLayout());
		NewGroupPopup.addTitle(getContentPane(), topc, "Einstellungen");

		JComboBox<String> themebox = new JComboBox<>(THEMES);
		// The stored theme number is used directly as the combo index, so the array order is what
		// maps names to numbers.
		themebox.setSelectedIndex(dbconnector.getTheme());
		addRow("Theme:", themebox);
		addRow(null, new JLabel("Ein neues Theme wird beim nächsten Start übernommen."));
		// Spinner range is 6 to 72 in steps of 1. The stored size must already lie in this range,
		// since SpinnerNumberModel rejects an initial value outside its bounds.
		JSpinner schriftgroesse = new JSpinner(new SpinnerNumberModel(dbconnector.getSchriftgroesse(), 6, 72, 1));
		addRow("Schriftgröße:", schriftgroesse);
		JCheckBox nachname = new JCheckBox("Nach Nachname sortieren", dbconnector.isOSValueActivated());
		addRow(null, nachname);
		JCheckBox admin = new JCheckBox("Admin-Optionen", dbconnector.isAdminOptionsEnabled());
		addRow(null, admin);
		JCheckBox forensik = new JCheckBox("Forensische Dokumente", dbconnector.isForensicSettingEnabled());
		addRow(null, forensik);
		JCheckBox kore = new JCheckBox("Buchhaltung (KoRe)", dbconnector.getKoreVersion());
		addRow(null, kore);

		// eigene Daten für Honorarnoten und Briefe
		JTextField[] felder = new JTextField[EIGENEDATEN.length];
		// Each field is prefilled with the stored value for the key at the same index and is 25
		// columns wide.
		for (int i = 0; i < felder.length; i++) {
			felder[i] = new JTextField(dbconnector.getEinstellung(EIGENEDATEN[i]), 25);
			addRow(EIGENEDATENLABELS[i], felder[i]);
		}

		addAdressListe("Institutionen:", "Institution", true);
		addAdressListe("Rechnungsadressen:", "Rechnungsadresse", false);

		JButton speichern = new JButton("Speichern");
		speichern.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The texts are collected first so that when hasStrichpunkt returns true, the
				// handler returns before any setting is written, and the dialog stays open.
				String[] texte = new String[felder.length];
				for (int i = 0; i < felder.length; i++) {
					texte[i] = felder[i].getText();
				}
				if (NewGroupPopup.hasStrichpunkt(SettingsWindow.this, texte)) {
					return;
				}
				dbconnector.setTheme(themebox.getSelectedIndex());
				dbconnector.setSchriftgroesse((Integer) schriftgroesse.getValue());
				dbconnector.setOSValue(nachname.isSelected());
				dbconnector.setAdminOptionsEnabled(admin.isSelected());
				dbconnector.setForensicSettingEnabled(forensik.isSelected());
				// The KoRe database update runs before the flag is stored, and only when the box
				// is ticked. Unticking only stores false.
				if (kore.isSelected()) {
					dbconnector.updateDatabaseToKoRe();
				}
				dbconnector.setKoreVersion(kore.isSelected());
				for (int i = 0; i < felder.length; i++) {
					dbconnector.setEinstellung(EIGENEDATEN[i], felder[i].getText());
				}
				setVisible(false);
				dispose();
			}
		});
		JButton abbrechen = new JButton("Abbrechen");
		abbrechen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});
		// The buttons go on the row after the last added one. buttonPanel widens both buttons and
		// adds them to the panel NewGroupPopup returns.
		buttonPanel(NewGroupPopup.addButtonPanel(getContentPane(), topc, zeile), speichern, abbrechen);

		pack();
		// Puts the dialog's top-left corner at the owner's top-left corner.
		setLocation(getParent().getLocation());
		setVisible(true);
	}

	// the label (empty when null) in the first column, the component in the second
	private void addRow(String label, Component c) {
		// Post-increment: this row gets the current zeile, and the next call gets the row below.
		NewGroupPopup.addRow(getContentPane(), topc, zeile++, label, c);
	}

	// the buttons in the panel, each at least 200 wide
	private static JPanel buttonPanel(JPanel panel, JButton... buttons) {
		for (JButton b : buttons) {
			// Only the width is raised, and the height is fixed at 30. For example, a button
			// preferring 120 wide gets 200, while one preferring 240 keeps 240.
			b.setPreferredSize(new Dimension(Math.max(200, b.getPreferredSize().width), 30));
			panel.add(b);
		}
		return panel;
	}

	/**
	 * The list of Institutionen (institutionmode) or Rechnungsadressen with its buttons for a new
	 * and for the selected entry, each opening NewInstitutionPopup and reloading the list.
	 */
	private void addAdressListe(String label, String art, boolean institutionmode) {
		// model holds the shown texts and eintraege the matching Institution objects at the same
		// indexes. This is how a selected list index is mapped back to an entry's ID.
		DefaultListModel<String> model = new DefaultListModel<>();
		ArrayList<Institution> eintraege = new ArrayList<>();
		JList<String> liste = new JList<>(model);
		liste.setVisibleRowCount(4);
		ladeListe(model, eintraege, institutionmode);
		addRow(label, new JScrollPane(liste));
		JButton neu = new JButton("Neue " + art);
		neu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The popup is application-modal, so this call returns only after it closes, and
				// the list is then reloaded whether or not anything was saved. The new-entry
				// button passes null where the edit button passes the selected ID.
				new NewInstitutionPopup(SettingsWindow.this, neu.getText(), Dialog.ModalityType.APPLICATION_MODAL, dbconnector, null, institutionmode);
				ladeListe(model, eintraege, institutionmode);
			}
		});
		JButton bearbeiten = new JButton(art + " bearbeiten");
		bearbeiten.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// getSelectedIndex is -1 when nothing is selected, so no popup opens and an error
				// is shown instead.
				if (liste.getSelectedIndex() < 0) {
					NewGroupPopup.showError(SettingsWindow.this, "Bitte Eintrag auswählen!");
					return;
				}
				new NewInstitutionPopup(SettingsWindow.this, bearbeiten.getText(), Dialog.ModalityType.APPLICATION_MODAL, dbconnector,
						eintraege.get(liste.getSelectedIndex()).getID(), institutionmode);
				ladeListe(model, eintraege, institutionmode);
			}
		});
		addRow(null, buttonPanel(new JPanel(), neu, bearbeiten));
	}

	private void ladeListe(DefaultListModel<String> model, ArrayList<Institution> eintraege, boolean institutionmode) {
		// Both collections are cleared together so their indexes stay aligned after the reload.
		model.clear();
		eintraege.clear();
		eintraege.addAll(institutionmode ? dbconnector.getInstitutions() : dbconnector.getRechnungsadressen());
		for (Institution i : eintraege) {
			// An entry whose Adresszusatz is exactly "x" gets " (archiviert)" appended; for
			// example, "Praxis" becomes "Praxis (archiviert)". A null Adresszusatz simply adds
			// nothing.
			model.addElement(i.getName() + ("x".equals(i.getAdresszusatz()) ? " (archiviert)" : ""));
		}
	}
}
