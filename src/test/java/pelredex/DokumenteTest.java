/*
 * Drives the running main window end to end. Setup stores two clients, a single termin with
 * documentation, and a group with one documented session that both clients attend. Each test opens
 * the documents chooser with an option index and answers the dialogs that follow, then opens the
 * written .docx or .zip files to check their content. All tests share one frame and database, so a
 * view switched or a setting changed in one test is still in effect for the next.
 */
package pelredex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import database.DBConnector;
import dataobjects.termin.EinzelTermin;
import dataobjects.termin.GruppenTermin;
import dataobjects.termintraeger.Gruppe;
import dataobjects.termintraeger.Klient;

/**
 * Job 15: documentation of a client and a group, the database backup and the forensic letters.
 */
class DokumenteTest {

	static JFrame frame;
	static DBConnector db;

	@BeforeAll
	static void daten() throws Exception {
		frame = Ui.start();
		db = Ui.db();
		Klient anna = new Klient(null, "Anna", "Berg", "1990-01-01", "Weg", "1", "1010", "Wien", "", "", "", false);
		Klient ben = new Klient(null, "Ben", "Cerny", "1991-01-01", "", "", "", "", "", "", "", false);
		db.newClient(anna);
		db.newClient(ben);
		EinzelTermin t = new EinzelTermin(null, "2026-01-10", "10:00", "50", anna.getID(), "", "60", "O", true, "");
		t.setDoku("Erstgespräch geführt");
		db.newTermin(anna, t);
		Gruppe g = new Gruppe(null, "Malgruppe", new ArrayList<>(Arrays.asList(anna, ben)), false);
		db.newGroup(g);
		GruppenTermin gt = new GruppenTermin(null, "2026-03-01", "18:00", "90", g.getID());
		gt.setDoku("Thema Farben");
		db.newGruppenTermin(g, gt);
		for (Klient k : Arrays.asList(anna, ben)) {
			db.newTermin(k, new EinzelTermin(null, "2026-03-01", "18:00", "90", k.getID(), gt.getId(), "30", "B", true, ""));
		}
		// press waits for the button's handler, so this view is set before any test starts.
		Ui.press(frame, "Alle");
	}

	/**
	 * Returns the plain text of a Word file; try-with-resources closes the extractor.
	 */
	static String text(File f) throws Exception {
		try (XWPFWordExtractor x = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(f)))) {
			return x.getText();
		}
	}

	/**
	 * click does not wait, because the chooser is modal. The option is answered by index; the
	 * tests use 0 for client documentation, 1 for group documentation, 2 for the backup, and 3
	 * onward for the forensic letters.
	 */
	static void dokumente(int auswahl) throws Exception {
		Ui.click(frame, "Dokumente");
		Ui.answer("Dokumentation exportieren", auswahl);
	}

	@Test
	void dokumentationVonKlientUndGruppe() throws Exception {
		JTable list = Ui.table(frame);
		Ui.selectRows(list, "Anna");
		dokumente(0);
		// The client export answers the follow-up question with yes, while the group export below
		// answers no.
		Ui.answer("Dokumentation exportieren", JOptionPane.YES_OPTION);
		File klient = new File("anna.docx").getAbsoluteFile();
		Ui.choose(klient);
		// Polls until the chosen file exists, then returns its text.
		String k = Ui.waitFor(() -> klient.exists() ? text(klient) : null);
		assertTrue(k.contains("Erstgespräch geführt"));
		assertTrue(k.contains("2026-01-10") || k.contains("10.01.2026"));
		assertTrue(k.contains("60"));

		Ui.press(frame, "Gruppen");
		Ui.selectRows(list, "Malgruppe");
		dokumente(1);
		Ui.answer("Dokumentation exportieren", JOptionPane.NO_OPTION);
		File gruppe = new File("gruppe").getAbsoluteFile();
		Ui.choose(gruppe);
		// The group file was chosen without an extension, and the written file is expected at that
		// name plus ".docx".
		File docx = new File(gruppe.getPath() + ".docx");
		String g = Ui.waitFor(() -> docx.exists() ? text(docx) : null);
		assertTrue(g.contains("Thema Farben"));
		assertTrue(g.contains("Ben Cerny") || g.contains("Cerny"));
		// The group document must not show the amount of 30 stored on the participants' termine.
		assertFalse(g.contains("30,00") || g.contains(" 30 €"));
		// a client's termin is no group
		Ui.press(frame, "Termine");
		// With the termin list showing, the group option must refuse the selected single termin
		// with an error.
		Ui.selectRows(list, "2026-01-10");
		dokumente(1);
		assertEquals("Bitte Gruppe auswählen!", Ui.answer("Fehler", 0));
		Ui.press(frame, "KlientInnen");
	}

	@Test
	void datenbankSichern() throws Exception {
		// Files placed in the invoice and files folders, which the backup archive is expected to
		// contain.
		Files.write(Paths.get("db/Honorarnoten/1_Anna.docx"), new byte[] { 1 });
		Files.write(Paths.get("db/Files/3_1_befund.pdf"), new byte[] { 2 });
		dokumente(2);
		// A .tar name is refused with an error, so the backup is started a second time with a .zip
		// name.
		Ui.choose(new File("sicherung.tar").getAbsoluteFile());
		assertEquals("Bitte .zip Datei verwenden.", Ui.answer("Fehler", 0));

		dokumente(2);
		File zip = new File("sicherung.zip").getAbsoluteFile();
		Ui.choose(zip);
		Ui.answer("Export starten?", JOptionPane.YES_OPTION);
		Ui.answer("Erfolg", 0);
		List<String> namen = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				namen.add(e.getName());
			}
		}
		assertTrue(namen.containsAll(Arrays.asList("kvdb.accdb", "_HN_Vorlage.docx", "1_Anna.docx", "3_1_befund.pdf")), namen.toString());
	}

	@Test
	void forensischeBriefeFuerZweiKlienten() throws Exception {
		db.setForensicSettingEnabled(true);
		Ui.selectRows(Ui.table(frame), "Anna", "Ben");
		// One answer list per forensic option 3 to 7; each string answers one input dialog, in
		// order.
		String[][] antworten = { { "15.01.2026", "1", "3", "2026" }, { "15.01.2026", "02.01.2026" }, { "15.01.2026" },
				{ "15.01.2026", "1", "3", "2026" }, { "15.01.2026" } };
		for (int i = 0; i < antworten.length; i++) {
			dokumente(3 + i);
			for (String a : antworten[i]) {
				Ui.input(a);
			}
			// An empty call through the event thread lets the handler finish before the next
			// option is opened.
			Ui.edt(() -> null);
		}
		File dir = new File("db/Quartalsbestaetigungen");
		// Five letters for each of the two selected clients give 10 files.
		File[] briefe = Ui.waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 10 ? dir.listFiles() : null);
		int mitDatum = 0;
		for (File f : briefe) {
			String t = text(f);
			assertTrue(t.contains("Anna Berg") || t.contains("Ben Cerny"), f.getName());
			mitDatum += t.contains("15.01.2026") ? 1 : 0;
		}
		assertEquals(10, mitDatum);
		// No exception may have escaped an event handler during the whole class.
		assertEquals(0, Ui.FEHLER.size(), Ui.FEHLER.toString());
	}
}
