/*
 * Runs the group workflow in one test. Two clients are written straight to the database, then the
 * Gruppen view creates a group with both, closes and reopens it, adds a group termin, and edits
 * and deletes that termin from the group overview. Database checks after each step show how a
 * group termin is stored: one GruppenTermin plus one EinzelTermin per member, linked through the
 * group termin's id.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import database.DBConnector;
import dataobjects.termin.EinzelTermin;
import dataobjects.termin.GruppenTermin;
import dataobjects.termintraeger.Gruppe;
import dataobjects.termintraeger.Klient;
import pelredex.Ui;

/**
 * Jobs 4, 5, 7 and 9 in the Gruppen view: a new group, abschließen and reaktivieren, a group
 * termin, and the group's overview.
 */
class GroupWindowsTest {

	/**
	 * Presses a dialog button, then passes an empty task to Ui.edt before the caller reads any
	 * results.
	 */
	static void klick(Dialog d, String text) throws Exception {
		Ui.press(d, text);
		Ui.edt(() -> null);
	}

	/**
	 * Sets the checkbox whose text equals the given text. Member checkboxes carry the client's
	 * full name, as in "Anna Berg".
	 */
	static void haken(Dialog d, String text, boolean an) throws Exception {
		JCheckBox c = Ui.find(d, JCheckBox.class, x -> text.equals(x.getText()));
		Ui.edt(() -> {
			c.setSelected(an);
			return null;
		});
	}

	@Test
	void gruppeGruppenterminUndUebersicht() throws Exception {
		JFrame frame = Ui.start();
		DBConnector db = Ui.db();
		Klient anna = new Klient(null, "Anna", "Berg", "1990-01-01", "", "", "", "", "", "", "", false);
		Klient ben = new Klient(null, "Ben", "Cerny", "1991-01-01", "", "", "", "", "", "", "", false);
		db.newClient(anna);
		db.newClient(ben);
		Ui.press(frame, "Gruppen");
		JTable list = Ui.table(frame);

		// With no group yet, a new termin is refused, and a group with an empty name is refused as
		// well.
		Ui.click(frame, "Neuer Termin");
		assertEquals("Bitte legen Sie zuerst eine Gruppe an.", Ui.answer("Fehler", 0));

		Ui.click(frame, "Neue Gruppe");
		Dialog neu = Ui.dialog("Neue Gruppe anlegen");
		Ui.click(neu, "Gruppe anlegen");
		assertEquals("Bitte Name eintragen!", Ui.answer("Fehler", 0));
		Ui.type(neu, "Gruppenname:", "Malgruppe");
		haken(neu, "Anna Berg", true);
		haken(neu, "Ben Cerny", true);
		klick(neu, "Gruppe anlegen");
		// Both ticked clients count, so the row reads "Malgruppe|2 TeilnehmerInnen".
		assertEquals(1, Ui.rows(list).size());
		assertTrue(Ui.rows(list).get(0).contains("Malgruppe|2 TeilnehmerInnen"));

		// Abschließen first needs a selection. The closed group leaves the active list and comes
		// back through Abgeschlossene and reaktivieren.
		Ui.click(frame, "Gruppe abschließen");
		assertEquals("Bitte Eintrag auswählen!", Ui.answer("Fehler", 0));
		Ui.selectRows(list, "Malgruppe");
		Ui.click(frame, "Gruppe abschließen");
		assertEquals("Gruppe Malgruppe abgeschlossen.", Ui.answer("Erfolg", 0));
		assertEquals(0, Ui.rows(list).size());
		Ui.press(frame, "Abgeschlossene");
		Ui.selectRows(list, "Malgruppe");
		Ui.click(frame, "Gruppe reaktivieren");
		assertEquals("Gruppe Malgruppe aktiviert.", Ui.answer("Erfolg", 0));
		Ui.press(frame, "Aktive");

		// The group has to be selected again in the Aktive view before a termin can be made for
		// it.
		Ui.click(frame, "Neuer Termin");
		assertEquals("Bitte wählen Sie eine Gruppe aus!", Ui.answer("Fehler", 0));
		Ui.selectRows(list, "Malgruppe");
		Ui.click(frame, "Neuer Termin");
		Dialog termin = Ui.dialog("Neuen Gruppentermin anlegen");
		Ui.type(termin, "Datum:", "2026-05-04");
		Ui.type(termin, "Uhrzeit:", "18:00");
		// "45,5x" is refused. With "45,50", Ben unticked and the termin created, Ben becomes an
		// absent participant rather than being left out.
		Ui.type(termin, "Stundensatz:", "45,5x");
		Ui.click(termin, "Gruppentermin anlegen");
		assertTrue(Ui.answer("Fehler", 0).startsWith("Bitte Stundensätze korrekt angeben"));
		Ui.type(termin, "Stundensatz:", "45,50");
		haken(termin, "Ben Cerny", false);
		klick(termin, "Gruppentermin anlegen");

		Gruppe g = db.getGroups().get(0);
		GruppenTermin gt = db.getGruppenTermine(g).get(0);
		// The group termin still lists both members. Anna's EinzelTermin points to it by G_id,
		// takes its rate and open status, and is marked present; Ben's is marked absent.
		assertEquals(2, gt.getTeilnehmer().size());
		EinzelTermin a = db.getAllTermine(anna).get(0);
		assertEquals(gt.getId(), a.getG_id());
		assertEquals("45,50", a.getStundensatz());
		assertEquals(EinzelTermin.BEZAHLTSTATUS_OFFEN, a.getBezahltStatus());
		assertTrue(a.isAnwesend());
		assertFalse(db.getAllTermine(ben).get(0).isAnwesend());
		// getEinzelTermine leaves out termine tied to a group, while getAllTermine includes them.
		assertEquals(0, db.getEinzelTermine(anna).size());

		// the Termine view shows the session; Details opens the group with the session selected
		Ui.press(frame, "Termine");
		List<String> rows = Ui.rows(list);
		assertEquals(1, rows.size());
		// The session's row starts with g, the group id, an underscore and the group termin id,
		// then date and time; group 1 with termin 3 would read g1_3|2026-05-04|18:00|.
		assertTrue(rows.get(0).startsWith("g" + g.getID() + "_" + gt.getId() + "|2026-05-04|18:00|"));
		Ui.selectRows(list, "Malgruppe");
		Ui.click(frame, "Details");
		Dialog ueb = Ui.dialog("Übersicht Gruppe");
		assertEquals(1, Ui.find(ueb, JTable.class, t -> true).getSelectedRowCount());
		// A Dauer of 75 saved on the session is also found on Ben's own termin.
		Ui.type(ueb, "Dauer (min):", "75");
		Ui.type(ueb, "Doku:", "Thema Farben");
		klick(ueb, "Termin speichern");
		assertEquals("Thema Farben", db.getGruppenTermine(g).get(0).getDoku());
		assertEquals("75", db.getAllTermine(ben).get(0).getDauer());
		// Deleting the session removes the group termin and its members' termine, so after closing
		// the Termine view is empty.
		klick(ueb, "Termin löschen");
		assertEquals(0, db.getGruppenTermine(g).size());
		assertEquals(0, db.getAllTermine(anna).size());
		klick(ueb, "Schließen");
		assertEquals(0, Ui.rows(list).size());
		// No errors may have been collected in Ui.FEHLER.
		assertEquals(0, Ui.FEHLER.size(), Ui.FEHLER.toString());
	}
}
