/*
 * Runs against one database shared by all tests of the class: it is reset once and brought up to
 * the base and KoRe schema, and each test then adds its own clients, termine or entries. Nothing
 * is removed between tests, so checks that read global lists, such as the first group or the first
 * expense category, see what the other tests have stored.
 */
package database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import io.github.spannm.jackcess.Database;
import io.github.spannm.jackcess.DatabaseBuilder;
import io.github.spannm.jackcess.Row;

import dataobjects.EinkunftAusgabe;
import dataobjects.termin.EinzelTermin;
import dataobjects.termin.GruppenTermin;
import dataobjects.termintraeger.Gruppe;
import dataobjects.termintraeger.Klient;
import pelredex.Ui;

/**
 * The rules of the database the jobs rest on, against a scratch .accdb.
 */
class DBConnectorTest {

	static DBConnector db;

	@BeforeAll
	static void neu() throws Exception {
		Ui.fresh();
		db = Ui.db();
		// The result is ignored here. The last test expects isDemo to return false on this
		// database.
		db.isDemo();
		db.updateDatabaseBaseVersion();
		db.updateDatabaseToKoRe();
	}

	private static Klient klient(String vorname) {
		// The client is created with a null ID, and the tests read k.getID() afterwards, so
		// newClient must set the ID on the object.
		Klient k = new Klient(null, vorname, "Test", "2000-01-01", "", "", "", "", "", "", "", false);
		db.newClient(k);
		return k;
	}

	@Test
	void gruppenterminIstNurUnterAllenTerminen() {
		Klient a = klient("Ada");
		Klient b = klient("Ben");
		Gruppe g = new Gruppe(null, "Gruppe", new ArrayList<>(Arrays.asList(a, b)), false);
		db.newGroup(g);
		GruppenTermin gt = new GruppenTermin(null, "2026-02-01", "10:00", "90", g.getID());
		db.newGruppenTermin(g, gt);
		for (Klient k : Arrays.asList(a, b)) {
			// Each participant gets a termin linked by the group termin's ID. Only the first is
			// marked present (k == a), which the isAnwesend check on the second participant relies
			// on.
			db.newTermin(k, new EinzelTermin(null, "2026-02-01", "10:00", "90", k.getID(), gt.getId(), "30", "O", k == a, ""));
		}
		// This termin has an empty group ID. The first client now has one single and one
		// group-linked termin, so getEinzelTermine counts 1 and getAllTermine counts 2.
		db.newTermin(a, new EinzelTermin(null, "2026-02-03", "10:00", "50", a.getID(), "", "60", "O", true, ""));

		assertEquals(1, db.getEinzelTermine(a).size());
		assertEquals(2, db.getAllTermine(a).size());
		assertEquals(2, db.getGroups().get(0).getTeilnehmer().size());
		GruppenTermin gelesen = db.getGruppenTermine(g).get(0);
		assertEquals(2, gelesen.getTeilnehmer().size());
		assertEquals(gt.getId(), db.getGruppenTermine(b).get(0).getId());
		assertFalse(db.getEinzelTerminKlientfuerGruppenTermin(b, gelesen).isAnwesend());

		// a moved session moves its participants' termine; a deleted one takes them along
		gelesen.setDatum("2026-02-08");
		db.updateGruppenTermin(gelesen);
		assertEquals("2026-02-08", db.getEinzelTerminKlientfuerGruppenTermin(b, gelesen).getDatum());
		// Deleting the session removes the second client's only termin and leaves the first
		// client's single termin.
		db.deleteGruppenTermin(gelesen);
		assertEquals(0, db.getAllTermine(b).size());
		assertEquals(1, db.getAllTermine(a).size());
	}

	@Test
	void dokuWirdNurVonUpdateTerminInternalGeschrieben() {
		Klient c = klient("Cleo");
		EinzelTermin t = new EinzelTermin(null, "2026-04-01", "10:00", "50", c.getID(), "", "60", "O", true, "");
		t.setDoku("alt");
		db.newTermin(c, t);
		t.setDoku("neu");
		t.setBezahltStatus("V");
		// Only the status change may reach the stored row; the changed doku on the object must
		// stay unwritten.
		db.updateTerminWithoutDoku(c, t.toString(), t);
		assertEquals("alt", db.getEinzelTermine(c).get(0).getDoku());
		assertEquals("V", db.getEinzelTermine(c).get(0).getBezahltStatus());
		db.updateTerminInternal(t);
		assertEquals("neu", db.getEinzelTermine(c).get(0).getDoku());
	}

	@Test
	void einnahmenJeJahrUndKategorien() {
		// One income on the last day of 2025 and one on the first day of 2026 test the year
		// boundary, so only the second counts for 2026. "50,50" uses a decimal comma.
		db.newEinnahmeOderAusgabe(new EinkunftAusgabe(null, "Vortrag", "2025-12-31", "1", "", "100"), true);
		db.newEinnahmeOderAusgabe(new EinkunftAusgabe(null, "Kurs", "2026-01-01", "1", "", "50,50"), true);
		ArrayList<EinkunftAusgabe> e2026 = db.getEinkuenfteForYear(2026);
		assertEquals(1, e2026.size());
		// Column 2 of the row array shows the date as dd.MM.yyyy, while getDatum keeps the ISO
		// form.
		assertEquals("01.01.2026", e2026.get(0).toArray()[2]);
		assertTrue(e2026.get(0).getDatum().startsWith("2026-"));
		assertEquals(0, db.getAusgabenForYear(2026).size());

		// Expects an expense category with ID "1" listed first and still without entries before
		// the rent is added.
		assertEquals("1", db.getAusgabenKategorien().get(0).getID());
		assertFalse(db.hasKategorieEintraege("1", false));
		db.newEinnahmeOderAusgabe(new EinkunftAusgabe(null, "Miete", "2026-03-01", "1", "", "500"), false);
		assertTrue(db.hasKategorieEintraege("1", false));
	}

	@Test
	void einstellungenStehenInDerDatei() throws Exception {
		db.setSchriftgroesse(18);
		db.setOSValue(true);
		// Opens the .accdb file directly with Jackcess to check that the values are stored in the
		// Einstellungen table itself, as Name/Wert text pairs.
		try (Database file = DatabaseBuilder.open(new File("kvdb.accdb"))) {
			int gefunden = 0;
			for (Row r : file.getTable("Einstellungen")) {
				if (r.getString("Name").equals("Schriftgroesse") && r.getString("Wert").equals("18")
						|| r.getString("Name").equals("OS") && r.getString("Wert").equals("true")) {
					gefunden++;
				}
			}
			assertEquals(2, gefunden);
		}
		// A new connector on the same file reads the stored font size back.
		assertEquals(18, new DBConnector("jdbc:ucanaccess://kvdb.accdb").getSchriftgroesse());
		assertFalse(db.isDemo());
	}
}
