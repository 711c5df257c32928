/*
 * Writes a small old text database under db/alt, then runs the migration handler on a new main
 * window. It then checks that clients, groups, group termine, single termine with their
 * documentation, and attached files have arrived in the new database with their links intact.
 */
package pelredex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionListener;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import database.DBConnector;
import dataobjects.termin.EinzelTermin;
import dataobjects.termin.GruppenTermin;
import dataobjects.termintraeger.Gruppe;
import dataobjects.termintraeger.Klient;

/**
 * The "DB-Options" handler (never added to the frame) migrating a small old text database.
 */
class MigrationTest {

	/**
	 * Lines are joined with newlines and written as UTF-8. The parent directories are created so
	 * names with a subfolder, like the file attachment, also work.
	 */
	static void datei(String name, String... zeilen) throws Exception {
		Path p = Paths.get("db/alt", name);
		Files.createDirectories(p.getParent());
		Files.write(p, String.join("\n", zeilen).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void alteDatenbankWirdUebernommen() throws Exception {
		Ui.fresh();
		DBConnector db = Ui.db();
		db.updateDatabaseBaseVersion();
		db.setFirstStart(false);
		// The last field is true only for the second client, which the test later expects to be
		// abgeschlossen.
		datei("Klienten.txt", "11;Anna;Berg;1990-01-01;;;;;;;;false", "12;Ben;Cerny;1991-01-01;;;;;;;;true");
		datei("Gruppen.txt", "3;Malgruppe;false;11,12");
		// Group termin 1 of group 3, with both clients listed as participants linked through the
		// ID g1.
		datei("Gruppentermine_3.txt", "1;2024-04-03;10:00;90;3;11-g1,12-g1");
		datei("Doku_g3_1.txt", "Thema Farben");
		datei("Termine_11.txt", "5;2024-03-01;09:00;50;11;;60;B;true;", "g1;2024-04-03;10:00;90;11;;30;O;true;");
		datei("Termine_12.txt", "g1;2024-04-03;10:00;90;12;;30;O;false;");
		datei("Doku_11_5.txt", "Erstgespräch");
		datei("Files_11_5/befund.txt", "x");
		datei("Personen_11.txt", "1;11;Maria Berg;Mutter;0664");

		Pelredex p = Ui.edt(() -> new Pelredex());
		ActionListener dbOptionen = (ActionListener) Ui.edt(() -> {
			// The handler is never attached to a button, so it is built reflectively from the
			// nested class with the main window as its outer instance.
			java.lang.reflect.Constructor<?> c = Class.forName("pelredex.Pelredex$19").getDeclaredConstructor(Pelredex.class);
			c.setAccessible(true);
			return c.newInstance(p);
		});
		// invokeLater is used because the handler opens a modal dialog. That dialog is answered
		// with option index 1, and the following empty call waits for the handler to finish.
		SwingUtilities.invokeLater(() -> dbOptionen.actionPerformed(null));
		Ui.answer("Einstellungen", 1);
		Ui.edt(() -> null);

		Klient anna = db.getClients().get(0);
		assertEquals("Anna Berg", anna.getFullName());
		assertTrue(db.getClients().get(1).isAbgeschlossen());
		Gruppe g = db.getGroups().get(0);
		assertEquals(2, g.getTeilnehmer().size());
		GruppenTermin gt = db.getGruppenTermine(g).get(0);
		assertEquals("Thema Farben", gt.getDoku());
		assertEquals(2, gt.getTeilnehmer().size());
		EinzelTermin einzel = db.getEinzelTermine(anna).get(0);
		assertEquals("Erstgespräch", einzel.getDoku());
		// The client's group-linked termin is second in getAllTermine and must now point to the
		// new group termin's ID instead of g1.
		assertEquals(gt.getId(), db.getAllTermine(anna).get(1).getG_id());
		// The attachment is renamed with the client's new ID and the termin's new ID as prefix.
		assertTrue(Files.exists(Paths.get("db/Files", anna.getID() + "_" + einzel.getId() + "_befund.txt")));
	}
}
