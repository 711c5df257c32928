/*
 * Drives the client side of the main window end to end in one test. It starts the application,
 * creates clients through the add dialog, checks the list filters and the birthday colouring,
 * closes and reopens a client, creates one termin per selected client, then edits, saves and
 * deletes a termin from the client overview. Where it can, each step is checked twice: on screen
 * through table rows, labels and message texts, and in the database returned by Ui.db(). The
 * static frame and list are set at the start of the test and shared with the helpers, so the
 * helpers can only run after that.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.time.LocalDate;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import database.DBConnector;
import dataobjects.Institution;
import dataobjects.termin.EinzelTermin;
import dataobjects.termintraeger.Klient;
import pelredex.Ui;

/**
 * Jobs 2, 3, 5, 6 and 8: the client list with its filters, new clients, abschließen and
 * reaktivieren, new termine and the client's overview.
 */
class ClientWindowsTest {

	/**
	 * Main window and its table, assigned at the start of the test before any helper reads them.
	 */
	static JFrame frame;
	static JTable list;

	/**
	 * Fills and submits the new-client dialog. A mail with a semicolon is submitted first to check
	 * the rejection message, then cleared, so the client is still created without a mail; for
	 * example "b;a" leaves Ben with an empty mail. The institution argument is an index into the
	 * dialog's Institution box, so that entry must already exist.
	 */
	static void klient(String vorname, String nachname, String geburtsdatum, String mail, int institution) throws Exception {
		Ui.click(frame, "KlientIn hinzufügen");
		Dialog d = Ui.dialog("Neuen Klient anlegen");
		Ui.type(d, "Vorname:", vorname);
		Ui.type(d, "Nachname:", nachname);
		Ui.type(d, "Geburtsdatum:", geburtsdatum);
		Ui.type(d, "eMail:", mail);
		Ui.select(d, "Institution:", institution);
		if (mail.contains(";")) {
			Ui.click(d, "KlientIn anlegen");
			assertEquals("Datenfehler dürfen keine Strichpunkte enthalten!", Ui.answer("Fehler", 0));
			Ui.type(d, "eMail:", "");
		}
		Ui.press(d, "KlientIn anlegen");
		Ui.edt(() -> null);
	}

	/**
	 * Returns the foreground colour the table's renderer gives one cell, which is how the red
	 * markings are checked.
	 */
	static Color farbe(int row, int column) throws Exception {
		return Ui.edt(() -> list.prepareRenderer(list.getCellRenderer(row, column), row, column).getForeground());
	}

	/**
	 * Clicks a main-window button and returns what Ui.answer gives for a message with the expected
	 * title.
	 */
	static String meldung(String knopf, String titel) throws Exception {
		Ui.click(frame, knopf);
		return Ui.answer(titel, 0);
	}

	@Test
	void klientenlisteKlientenUndTermine() throws Exception {
		frame = Ui.start();
		list = Ui.table(frame);
		DBConnector db = Ui.db();
		// Before any client exists, a new termin is refused.
		assertEquals("Bitte legen Sie zuerst eine KlientIn an.", meldung("Neuer Termin", "Fehler"));
		klient("Ben", "Adler", "1985-01-01", "b;a", 0);
		// the institution filter with no institution yet shows nobody, here and in the Terminübersicht
		JRadioButton nachInstitution = Ui.find(frame, JRadioButton.class, b -> b.getText().isEmpty());
		Ui.edt(() -> {
			nachInstitution.doClick();
			return null;
		});
		assertEquals(0, Ui.rows(list).size());
		Ui.click(frame, "Terminübersicht");
		Dialog statistik = Ui.dialog("Statistik");
		Ui.press(statistik, "Pro Institution");
		assertTrue(((JLabel) Ui.after(statistik, "Einzeltermine:")).getText().startsWith("0 "));
		Ui.edt(() -> {
			statistik.dispose();
			return null;
		});
		// Back to the active clients, then Schule is written straight to the database. Anna's
		// dialog below selects institution index 1, so Schule has to be in that box by then.
		Ui.press(frame, "Aktive");
		db.newInstitution(new Institution(null, "Schule", "", "", "", "", "", "", "", ""));
		Ui.click(frame, "Einstellungen");
		Ui.press(Ui.dialog("Einstellungen"), "Abbrechen");

		Ui.click(frame, "KlientIn hinzufügen");
		Dialog leer = Ui.dialog("Neuen Klient anlegen");
		Ui.click(leer, "KlientIn anlegen");
		assertEquals("Bitte Name eintragen!", Ui.answer("Fehler", 0));
		Ui.press(leer, "Abbrechen");
		// Today's month and day in 1990, so Anna has her birthday today: her cell in column 2 must
		// be red and Ben's must not. Anna is expected in row 0, ahead of Ben.
		String heute = LocalDate.now().withYear(1990).toString();
		klient("Anna", "Berg", heute, "", 1);
		assertEquals(2, Ui.rows(list).size());
		assertEquals("Anna", list.getValueAt(0, 0).toString().trim());
		assertEquals(Color.RED, farbe(0, 2));
		assertTrue(!Color.RED.equals(farbe(1, 2)));
		Ui.selectRows(list, "Anna", "Ben");
		// With two rows selected, the "2 Einträge" counter shows.
		assertTrue(Ui.find(frame, JLabel.class, l -> l.getText().equals("2 Einträge")).isShowing());

		// abschließen and reaktivieren need exactly one row
		assertEquals("Bitte nur einen Eintrag auswählen!", meldung("KlientIn abschließen", "Fehler"));
		Ui.edt(() -> {
			list.clearSelection();
			return null;
		});
		// With nothing selected, the message asks for a selection instead.
		assertEquals("Bitte Eintrag auswählen!", meldung("KlientIn abschließen", "Fehler"));
		Ui.selectRows(list, "Ben");
		assertEquals("KlientIn Ben Adler abgeschlossen.", meldung("KlientIn abschließen", "Erfolg"));
		// Closing Ben leaves only Anna among the active clients. He shows under Abgeschlossene and
		// comes back after reaktivieren.
		assertEquals(1, Ui.rows(list).size());
		Ui.press(frame, "Abgeschlossene");
		assertTrue(Ui.rows(list).get(0).contains("Adler"));
		Ui.selectRows(list, "Ben");
		assertEquals("KlientIn Ben Adler aktiviert.", meldung("KlientIn reaktivieren", "Erfolg"));
		Ui.press(frame, "Alle");
		assertEquals(2, Ui.rows(list).size());
		// This combo box is the institution filter; index 0 is Schule, the only institution, and
		// only Anna belongs to it.
		JComboBox<?> filter = Ui.find(frame, JComboBox.class, x -> true);
		Ui.edt(() -> {
			filter.setSelectedIndex(0);
			return null;
		});
		assertEquals(1, Ui.rows(list).size());
		assertTrue(Ui.rows(list).get(0).contains("Berg"));

		// one termin dialog per selected client
		Ui.press(frame, "Alle");
		Ui.selectRows(list, "Anna", "Ben");
		// The first dialog is Anna's, which is why her termin gets 45,50 after "45,5,0" is
		// refused. The second is Ben's and is submitted as it opens, giving the 60 read back
		// below.
		Ui.click(frame, "Neuer Termin");
		Dialog erster = Ui.dialog("Neuen Termin anlegen");
		Ui.type(erster, "Stundensatz:", "45,5,0");
		Ui.click(erster, "Termin anlegen");
		assertTrue(Ui.answer("Fehler", 0).startsWith("Bitte Stundensätze korrekt angeben"));
		Ui.type(erster, "Stundensatz:", "45,50");
		Ui.press(erster, "Termin anlegen");
		Ui.press(Ui.dialog("Neuen Termin anlegen"), "Termin anlegen");
		Ui.edt(() -> null);
		// Ben was created first and is read at index 0, Anna at index 1.
		Klient anna = db.getClients().get(1);
		Klient ben = db.getClients().get(0);
		assertEquals("45,50", db.getEinzelTermine(anna).get(0).getStundensatz());
		assertEquals("60", db.getEinzelTermine(ben).get(0).getStundensatz());

		// the Termine view colours the open status; Details opens the termin's client
		Ui.press(frame, "Termine");
		assertEquals(2, Ui.rows(list).size());
		// The row containing "|Anna|" is Anna's termin. Column 4 holds its status, O for open,
		// drawn red.
		Ui.selectRows(list, "|Anna|");
		int zeile = list.getSelectedRow();
		assertEquals("O", list.getValueAt(zeile, 4));
		assertEquals(Color.RED, farbe(zeile, 4));
		Ui.click(frame, "Details");
		Dialog ueb = Ui.dialog("Übersicht KlientIn");
		assertEquals(1, Ui.find(ueb, JTable.class, t -> true).getSelectedRowCount());
		// Status index 2 is expected to save as BEZAHLTSTATUS_BEZAHLT. Unlike the mail field, Doku
		// keeps a semicolon.
		Ui.select(ueb, "Status:", 2);
		Ui.type(ueb, "Doku:", "Erstgespräch; Anamnese");
		Ui.type(ueb, "Nachname:", "Bergmann");
		Ui.press(ueb, "Termin speichern");
		Ui.press(ueb, "KlientIn speichern");
		EinzelTermin t = db.getEinzelTermine(anna).get(0);
		assertEquals(EinzelTermin.BEZAHLTSTATUS_BEZAHLT, t.getBezahltStatus());
		assertEquals("Erstgespräch; Anamnese", t.getDoku());
		assertEquals("Bergmann", db.getClients().get(1).getNachname());
		// Deleting the termin empties Anna's termine in the database; after closing, the Termine
		// view keeps only Ben's termin.
		Ui.press(ueb, "Termin löschen");
		assertEquals(0, db.getEinzelTermine(anna).size());
		Ui.press(ueb, "Schließen");
		Ui.edt(() -> null);
		assertEquals(1, Ui.rows(list).size());
		// Ui.FEHLER must be empty; its content becomes the failure message.
		assertEquals(0, Ui.FEHLER.size(), Ui.FEHLER.toString());
	}
}
