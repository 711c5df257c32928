/*
 * Checks the statistics dialog and its bookkeeping tabs on one data set built before the tests.
 * Setup creates an institution, two clients, single termine from this year and last year, and a
 * group with one dated and one undated session, then switches on admin options and KoRe. The first
 * test walks the period, presence, status and institution filters and edits a V-status; the second
 * adds income, expenses and categories and exports the summary. Both tests share frame, db and
 * anna. Dates are built from the current year so that the default this-year view keeps matching.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.github.lgooddatepicker.components.DatePicker;

import database.DBConnector;
import dataobjects.Institution;
import dataobjects.termin.EinzelTermin;
import dataobjects.termin.GruppenTermin;
import dataobjects.termintraeger.Gruppe;
import dataobjects.termintraeger.Klient;
import pelredex.Ui;

/**
 * Jobs 13 and 14: the Terminübersicht with its filters and the V-status, and the bookkeeping.
 */
class StatistikenPopupTest {

	static JFrame frame;
	static DBConnector db;
	/**
	 * Current year, used to date the termine so they fall inside the default period.
	 */
	static int jahr = Year.now().getValue();
	/**
	 * Anna belongs to the institution Schule; Ben has none.
	 */
	static Klient anna;

	@BeforeAll
	static void daten() throws Exception {
		frame = Ui.start();
		db = Ui.db();
		Institution inst = new Institution(null, "Schule", "", "", "", "", "", "", "", "");
		db.newInstitution(inst);
		anna = new Klient(null, "Anna", "Berg", "1990-01-01", "", "", "", "", "", "", inst.getID(), false);
		Klient ben = new Klient(null, "Ben", "Cerny", "1991-01-01", "", "", "", "", "", "", "", true);
		db.newClient(anna);
		db.newClient(ben);
		// Single termine: Anna present and open at 60 this year, Anna absent and paid at 45,50
		// last year, Ben present and V at 60 this year.
		termin(anna, jahr + "-01-10", "", "60", "O", true);
		termin(anna, (jahr - 1) + "-05-05", "", "45,50", "B", false);
		termin(ben, jahr + "-02-01", "", "60", "V", true);
		Gruppe g = new Gruppe(null, "Malgruppe", new ArrayList<>(Arrays.asList(anna, ben)), false);
		db.newGroup(g);
		GruppenTermin gt = new GruppenTermin(null, jahr + "-03-01", "10:00", "90", g.getID());
		db.newGruppenTermin(g, gt);
		// The dated session gets one termin per member at 30, both open: Anna present, Ben absent.
		termin(anna, jahr + "-03-01", gt.getId(), "30", "O", true);
		termin(ben, jahr + "-03-01", gt.getId(), "30", "O", false);
		// termine without a date count only in All Time
		termin(ben, "", "", "0", "O", false);
		GruppenTermin ohneDatum = new GruppenTermin(null, "", "", "90", g.getID());
		db.newGruppenTermin(g, ohneDatum);
		termin(ben, "", ohneDatum.getId(), "0", "O", false);
		// Admin options and KoRe are switched on and the database is updated for KoRe before any
		// test opens the dialog.
		db.setAdminOptionsEnabled(true);
		db.setKoreVersion(true);
		db.updateDatabaseToKoRe();
	}

	/**
	 * Adds an EinzelTermin at 10:00; gid is a group termin id, empty for a single termin.
	 */
	static void termin(Klient k, String datum, String gid, String satz, String status, boolean anwesend) {
		db.newTermin(k, new EinzelTermin(null, datum, "10:00", "50", k.getID(), gid, satz, status, anwesend, ""));
	}

	static Dialog oeffnen() throws Exception {
		Ui.click(frame, "Terminübersicht");
		return Ui.dialog("Statistik");
	}

	/**
	 * Returns the text of the label that follows the given label.
	 */
	static String wert(Container c, String label) throws Exception {
		return ((JLabel) Ui.after(c, label)).getText();
	}

	static void klick(Container c, String text) throws Exception {
		Ui.press(c, text);
		Ui.edt(() -> null);
	}

	@Test
	void terminuebersichtMitFilternUndVStatus() throws Exception {
		Dialog d = oeffnen();
		// this year, offen/verrechnet/bezahlt: two single termine and the group session's two
		assertTrue(wert(d, "Einzeltermine:").startsWith("2 (davon anwesend: 2"));
		assertTrue(wert(d, "KlientInnentermine in Gruppen:").startsWith("2 (davon anwesend: 1"));
		// Umsatz this year is 60 + 60 + 30 + 30 = 180, of which the single termine give 120. The
		// table lists the two single termine and the one session.
		assertEquals("180 € (davon Einzel: 120 €)", wert(d, "Umsatz:"));
		assertEquals("1", wert(d, "Gruppentermine:"));
		assertEquals(3, Ui.rows(Ui.table(d)).size());

		klick(d, "All Time");
		// All Time adds last year's termin and Ben's undated one: 4 single termine, still only 2
		// present.
		assertTrue(wert(d, "Einzeltermine:").startsWith("4 (davon anwesend: 2"));
		klick(d, "Nur nicht anwesend");
		// Only absent: single termine give 45,50 from last year plus 0 undated, and the group adds
		// Ben's 30 plus 0 undated, so 75.50 in all.
		assertEquals("75.50 € (davon Einzel: 45.50 €)", wert(d, "Umsatz:"));
		klick(d, "Alle");
		klick(d, "Offen");
		// With Pro Institution only Anna counts. The expected 45.50 equals her paid termin alone,
		// so after this Offen click her open termine are not included.
		klick(d, "Pro Institution");
		assertEquals("45.50 € (davon Einzel: 45.50 €)", wert(d, "Umsatz:"));
		Ui.edt(() -> {
			// Two buttons carry the text Alle KlientInnen; the one at index 1 is clicked.
			Ui.all(d, AbstractButton.class, x -> x.getText().equals("Alle KlientInnen")).get(1).doClick();
			return null;
		});
		klick(d, "Offen");
		klick(d, "Definierter Zeitraum");
		// The defined period starts with no termine counted. Setting every date picker to February
		// 1 of this year leaves only Ben's present V termin.
		assertTrue(wert(d, "Einzeltermine:").startsWith("0 "));
		for (DatePicker p : Ui.all(d, DatePicker.class, p -> true)) {
			Ui.edt(() -> {
				p.setDate(LocalDate.of(jahr, 2, 1));
				return null;
			});
		}
		Ui.edt(() -> null);
		assertTrue(wert(d, "Einzeltermine:").startsWith("1 (davon anwesend: 1"));

		// V-Status: a group row is refused, a client row gets the chosen status
		klick(d, "All Time");
		JTable t = Ui.table(d);
		// The Malgruppe row is the session, which is refused. The row dated January 10 is Anna's
		// open single termin.
		Ui.selectRows(t, "Malgruppe");
		Ui.click(d, "...V-Status bearbeiten");
		assertEquals("Gruppentermine können nicht bearbeitet werden!", Ui.answer("Fehler", 0));
		Ui.selectRows(t, jahr + "-01-10");
		Ui.click(d, "...V-Status bearbeiten");
		// Option 2 of the status question is expected to store B, read from index 1 of Anna's
		// single termine.
		Ui.answer("Verrechnungsstatus bearbeiten", 2);
		Ui.edt(() -> null);
		assertEquals("B", db.getEinzelTermine(anna).get(1).getBezahltStatus());
		Ui.edt(() -> {
			// The dialog is disposed so that the other test opens its own.
			d.dispose();
			return null;
		});
	}

	@Test
	void buchhaltung() throws Exception {
		Dialog d = oeffnen();
		JTabbedPane tabs = Ui.find(d, JTabbedPane.class, x -> true);
		// Tabs 1 and 2 hold the income and expense pages, tab 3 the summary.
		Container einnahmen = (Container) tabs.getComponentAt(1);
		Container ausgaben = (Container) tabs.getComponentAt(2);

		Ui.click(einnahmen, "Neu");
		Dialog e = Ui.dialog("Neuer Eintrag");
		Ui.type(e, "Name:", "Vortrag");
		Ui.type(e, "Datum:", jahr + "-04-01");
		// "12,505" has three decimals and is refused with the rate message. "120,50" is accepted
		// and shown with the date as 01.04. and the year.
		Ui.type(e, "Betrag:", "12,505");
		Ui.click(e, "Eintrag anlegen");
		assertTrue(Ui.answer("Fehler", 0).startsWith("Bitte Stundensätze korrekt angeben"));
		Ui.type(e, "Betrag:", "120,50");
		Ui.press(e, "Eintrag anlegen");
		JTable einnahmenTabelle = Ui.find(einnahmen, JTable.class, x -> true);
		assertEquals(1, Ui.rows(einnahmenTabelle).size());
		assertTrue(Ui.rows(einnahmenTabelle).get(0).contains("|01.04." + jahr + "|"));

		Ui.selectRows(einnahmenTabelle, "Vortrag");
		Ui.click(einnahmen, "Bearbeiten");
		Dialog b = Ui.dialog("Eintrag bearbeiten");
		// Editing the amount to 100 shows in the row's last cell.
		Ui.type(b, "Betrag:", "100");
		Ui.press(b, "Eintrag speichern");
		assertTrue(Ui.rows(einnahmenTabelle).get(0).endsWith("|100|"));

		Ui.click(ausgaben, "Neu");
		Dialog a = Ui.dialog("Neuer Eintrag");
		Ui.type(a, "Name:", "Miete");
		Ui.type(a, "Datum:", jahr + "-05-01");
		Ui.type(a, "Betrag:", "30");
		Ui.press(a, "Eintrag anlegen");

		// categories: the last one and one in use stay
		AbstractButton loeschen = Ui.all(ausgaben, AbstractButton.class, x -> x.getText().equals("Löschen")).get(1);
		JTable kategorien = Ui.all(ausgaben, JTable.class, x -> true).get(1);
		// Allgemein alone cannot be removed as the last category. After Büro is added it still
		// cannot, because Miete is filed under it, while the empty Büro is removed.
		Ui.selectRows(kategorien, "Allgemein");
		Ui.click(loeschen);
		assertEquals("Die letzte Kategorie kann nicht gelöscht werden!", Ui.answer("Fehler", 0));
		Ui.click(Ui.all(ausgaben, AbstractButton.class, x -> x.getText().equals("Neu")).get(1));
		Dialog k = Ui.dialog("Neuer Eintrag");
		Ui.type(k, "Name:", "Büro");
		Ui.press(k, "Eintrag anlegen");
		assertEquals(2, Ui.rows(kategorien).size());
		Ui.selectRows(kategorien, "Allgemein");
		Ui.click(loeschen);
		assertEquals("Kategorie kann nicht gelöscht werden (Der Kategorie sind Einträge zugeordnet!)", Ui.answer("Fehler", 0));
		Ui.selectRows(kategorien, "Büro");
		Ui.edt(() -> {
			loeschen.doClick();
			return null;
		});
		assertEquals(1, Ui.rows(kategorien).size());

		// Gesamtübersicht and its .csv
		Ui.edt(() -> {
			tabs.setSelectedIndex(3);
			return null;
		});
		Container uebersicht = (Container) tabs.getComponentAt(3);
		assertEquals("100 EUR", wert(uebersicht, "Weitere Einnahmen: "));
		assertEquals("30 EUR", wert(uebersicht, "Ausgaben: "));
		assertTrue(wert(uebersicht, "Einnahmen: ").startsWith("180 EUR (davon offen: "));
		// Gewinn 250 = Einnahmen 180 + weitere Einnahmen 100 minus Ausgaben 30. Einnahmen is
		// checked only up to its open part.
		assertEquals("250 EUR", wert(uebersicht, "Gewinn: "));
		// The export goes to uebersicht.csv in the working directory. Its text must hold the
		// profit line, an expense entry and the Miete row.
		File csv = new File("uebersicht.csv").getAbsoluteFile();
		Ui.click(uebersicht, ".csv exportieren");
		Ui.choose(csv);
		Ui.answer("Erfolg", 0);
		String text = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("Gewinn;250 EUR"));
		assertTrue(text.contains("Ausgabe;"));
		assertTrue(text.contains(";Miete;01.05." + jahr + ";1;;30"));
		// No errors may remain in Ui.FEHLER.
		assertEquals(0, Ui.FEHLER.size());
	}
}
