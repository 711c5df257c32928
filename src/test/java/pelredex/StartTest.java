package pelredex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import database.DBConnector;

/**
 * Job 1: the start creates the database with its tables, shows the client list and greets once.
 */
class StartTest {

	@Test
	void ersterStartLegtDatenbankAnUndBegruesstNurEinmal() throws Exception {
		JFrame frame = Ui.start();
		assertTrue(Files.exists(Paths.get("kvdb.accdb")));
		assertEquals("Praxisverwaltung by Erika Beispiel", frame.getTitle());
		assertTrue(Ui.button(frame, "KlientIn hinzufügen").isShowing());
		assertEquals(0, Ui.rows(Ui.table(frame)).size());

		DBConnector db = Ui.db();
		assertFalse(db.isFirstStart());
		assertEquals(0, db.getClients().size());
		assertEquals(0, db.getInstitutions().size());
		assertEquals(14, db.getSchriftgroesse());

		// second start on the same database: no greeting
		SwingUtilities.invokeLater(() -> new Pelredex());
		assertFalse(Ui.isOpen("Willkommen!"));
	}
}
