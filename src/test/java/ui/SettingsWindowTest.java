/*
 * Changes the settings in one test and checks that the main window and the database follow: font
 * size, sorting by surname, the bookkeeping button, the practice name, and new, edited and
 * archived institutions and billing addresses. Two clients whose first-name order and surname
 * order differ make the sort visible. The helpers open the settings, tick a checkbox, pick a list
 * entry and fill in a name dialog.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import database.DBConnector;
import dataobjects.termintraeger.Klient;
import pelredex.Ui;

/**
 * Job 12: the settings, the institutions and billing addresses, and the main window following
 * them.
 */
class SettingsWindowTest {

	static Dialog oeffnen(JFrame frame) throws Exception {
		Ui.click(frame, "Einstellungen");
		return Ui.dialog("Einstellungen");
	}

	/**
	 * Ticks the checkbox with exactly this text; it only ever switches it on.
	 */
	static void haken(Dialog d, String text) throws Exception {
		JCheckBox c = Ui.find(d, JCheckBox.class, x -> text.equals(x.getText()));
		Ui.edt(() -> {
			c.setSelected(true);
			return null;
		});
	}

	/**
	 * Selects an entry by index in the list held by the scroll pane after the given label.
	 */
	static void waehle(Dialog d, String liste, int index) throws Exception {
		JList<?> l = (JList<?>) ((JScrollPane) Ui.after(d, liste)).getViewport().getView();
		Ui.edt(() -> {
			l.setSelectedIndex(index);
			return null;
		});
	}

	/**
	 * Types the name into the Name field of the dialog with the given title and confirms it with
	 * the given button.
	 */
	static void speichern(Dialog d, String titel, String knopf, String name) throws Exception {
		Dialog p = Ui.dialog(titel);
		Ui.type(p, "Name", name);
		Ui.press(p, knopf);
		Ui.edt(() -> null);
	}

	@Test
	void einstellungenInstitutionenUndRechnungsadressen() throws Exception {
		JFrame frame = Ui.start();
		DBConnector db = Ui.db();
		// Anna Zander and Zoe Adler: by first name Anna comes first, by surname Adler does.
		db.newClient(new Klient(null, "Anna", "Zander", "", "", "", "", "", "", "", "", false));
		db.newClient(new Klient(null, "Zoe", "Adler", "", "", "", "", "", "", "", "", false));

		Dialog d = oeffnen(frame);
		JSpinner groesse = (JSpinner) Ui.after(d, "Schriftgröße:");
		Ui.edt(() -> {
			groesse.setValue(18);
			return null;
		});
		haken(d, "Nach Nachname sortieren");
		haken(d, "Buchhaltung (KoRe)");
		haken(d, "Admin-Optionen");
		// A name with a semicolon is refused, so it is changed before saving.
		Ui.type(d, "Name:", "Praxis;Test");
		Ui.click(d, "Speichern");
		assertEquals("Datenfehler dürfen keine Strichpunkte enthalten!", Ui.answer("Fehler", 0));
		Ui.type(d, "Name:", "Praxis Test");
		// Editing an institution needs one selected, and a new institution needs a name.
		Ui.click(d, "Institution bearbeiten");
		assertEquals("Bitte Eintrag auswählen!", Ui.answer("Fehler", 0));
		Ui.click(d, "Neue Institution");
		Ui.click(Ui.dialog("Neue Institution"), "Institution anlegen");
		assertEquals("Bitte Name eintragen!", Ui.answer("Fehler", 0));
		speichern(d, "Neue Institution", "Institution anlegen", "Schule");
		Ui.click(d, "Neue Rechnungsadresse");
		speichern(d, "Neue Rechnungsadresse", "Rechnungsadresse anlegen", "Amt");
		Ui.press(d, "Speichern");
		Ui.edt(() -> null);

		// After saving, the Buchhaltung button shows, the table font is 18, Adler leads the list,
		// the filter offers the single institution, the name is stored and there is one expense
		// category.
		assertTrue(Ui.button(frame, "Buchhaltung").isShowing());
		JTable list = Ui.table(frame);
		assertEquals(18, list.getFont().getSize());
		Ui.press(frame, "Alle");
		assertEquals("Adler", list.getValueAt(0, 0).toString().trim());
		@SuppressWarnings("unchecked")
		JComboBox<Object> filter = Ui.find(frame, JComboBox.class, x -> true);
		assertEquals(1, filter.getItemCount());
		assertEquals("Praxis Test", db.getEinstellung(DBConnector.EINSTELLUNG_NAME));
		assertEquals(1, db.getAusgabenKategorien().size());

		// archiving with admin options takes the institution out of the filter
		d = oeffnen(frame);
		// Index 0 in each list is the only entry created above.
		waehle(d, "Institutionen:", 0);
		Ui.click(d, "Institution bearbeiten");
		Dialog inst = Ui.dialog("Institution bearbeiten");
		haken(inst, "Archiviert");
		Ui.press(inst, "Institution speichern");
		waehle(d, "Rechnungsadressen:", 0);
		Ui.click(d, "Rechnungsadresse bearbeiten");
		speichern(d, "Rechnungsadresse bearbeiten", "Rechnungsadresse speichern", "Magistrat");
		Ui.press(d, "Speichern");
		Ui.edt(() -> null);
		// The filter has no entries left once the institution is archived, and the billing address
		// is stored under its new name Magistrat.
		assertEquals(0, filter.getItemCount());
		assertEquals("x", db.getInstitutions().get(0).getAdresszusatz());
		assertEquals("Magistrat", db.getRechnungsadressen().get(0).getName());
		assertEquals(0, Ui.FEHLER.size(), Ui.FEHLER.toString());
	}
}
