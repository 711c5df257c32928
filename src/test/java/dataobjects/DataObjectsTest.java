/*
 * Checks data objects without a database: the natural order of mixed single and group termine, the
 * arrays table rows are built from, the status letter constants, and the semicolon text form read
 * back through the list constructors.
 */
package dataobjects;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import dataobjects.termin.EinzelTermin;
import dataobjects.termin.GruppenTermin;
import dataobjects.termin.Termin;
import dataobjects.termintraeger.Gruppe;
import dataobjects.termintraeger.Klient;

/**
 * The rules the tables rest on: the order of termine, the 7 + 2 row shape, the status letters,
 * and the text form the old database is read back from.
 */
class DataObjectsTest {

	/**
	 * Client with ID "3" whose text and array forms the tests below examine.
	 */
	private final Klient anna = new Klient("3", "Anna", "Berg", "1990-05-01", "Weg", "1", "1010", "Wien", "0664", "a@b.at", "2", false);

	@Test
	void termineNachDatumDannUhrzeit() {
		EinzelTermin spaet = new EinzelTermin("1", "2026-03-02", "14:00", "50", "3", "", "60", "O", true, "");
		EinzelTermin frueh = new EinzelTermin("2", "2026-03-02", "09:30", "50", "3", "", "60", "O", true, "");
		GruppenTermin vorher = new GruppenTermin("7", "2026-01-15", "18:00", "90", "4");
		List<Termin> termine = new ArrayList<>(Arrays.asList(spaet, frueh, vorher));
		// Uses Termin's natural order: the January group termin comes first, then the two termine
		// of 2026-03-02 by time, 09:30 before 14:00.
		Collections.sort(termine);
		assertEquals(Arrays.asList(vorher, frueh, spaet), termine);
	}

	@Test
	void zeilenformUndStatusbuchstaben() {
		// Amount written with a decimal comma, and status V, which the array shows at index 5.
		EinzelTermin t = new EinzelTermin("1", "2026-03-02", "14:00", "50", "3", "", "45,50", Termin.BEZAHLTSTATUS_VERRECHNET, false, "");
		assertEquals(7, t.toArray().length);
		assertEquals(7, new GruppenTermin("7", "2026-01-15", "18:00", "90", "4").toArray().length);
		assertEquals("V", t.toArray()[5]);
		assertArrayEquals(new String[] { "Anna", "Berg" }, anna.getFullNameArray());
		assertArrayEquals(new String[] { "Malgruppe", "" }, new Gruppe("4", "Malgruppe", new ArrayList<>(), false).getFullNameArray());
		assertEquals(Arrays.asList("O", "V", "B", "N", "U"), Arrays.asList(Termin.BEZAHLTSTATUS_OFFEN, EinzelTermin.BEZAHLTSTATUS_VERRECHNET,
				Termin.BEZAHLTSTATUS_BEZAHLT, Termin.BEZAHLTSTATUS_NICHTVERRECHENBAR, Termin.BEZAHLTSTATUS_UNEINBRINGLICH));
		// column 0 is the hidden id, 1 and 2 the names, 3 the birthday the renderer marks
		String[] row = anna.toArray();
		assertEquals("3", row[0]);
		assertEquals("1990-05-01", row[3]);
		assertEquals(true, row.length <= 9);
	}

	@Test
	void textformWirdVomListenkonstruktorGelesen() {
		// split with limit -1 keeps trailing empty fields, so a client whose last fields are empty
		// still yields every field for the list constructor.
		Klient k = new Klient(Arrays.asList(anna.toString().split(";", -1)));
		assertEquals(anna.toString(), k.toString());
		// An ID with a "g" prefix and a file name in the last field must both survive the round
		// trip unchanged.
		EinzelTermin t = new EinzelTermin("g5", "2026-03-02", "14:00", "50", "3", "", "60", "B", true, "12_Berg.docx");
		assertEquals(t.toString(), new EinzelTermin(Arrays.asList(t.toString().split(";", -1))).toString());
		// The fourth field lists participant IDs separated by commas. "3,8" gives two
		// participants, the second with ID "8".
		Gruppe g = new Gruppe(Arrays.asList("4", "Malgruppe", "true", "3,8"));
		assertEquals("8", g.getTeilnehmer().get(1).getID());
		assertEquals("4;Malgruppe;true;3,8", g.toString());
	}
}
