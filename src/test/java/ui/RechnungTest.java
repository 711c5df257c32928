/*
 * Checks invoice creation from the main window against the database and the written .docx files. A
 * client with too many open termine is refused. For Anna, cancelling leaves her statuses as they
 * were, while confirming writes a numbered invoice, marks the invoiced termine V and stores the
 * file name on them. From the Gruppen view the dialog instead offers empty lines to fill in by
 * hand. The shared db field is set at the start of the test and used by the helpers.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;

import database.DBConnector;
import dataobjects.termin.EinzelTermin;
import dataobjects.termintraeger.Klient;
import pelredex.Ui;

/**
 * Jobs 10 and 11: invoices for a client's open termine, without clients, and the invoice folder.
 */
class RechnungTest {

	static DBConnector db;

	/**
	 * Adds a termin on a fixed date with the given rate and status letter, marked present and not
	 * tied to a group.
	 */
	static void termin(Klient k, String satz, String status) {
		db.newTermin(k, new EinzelTermin(null, "2026-01-10", "10:00", "50", k.getID(), "", satz, status, true, ""));
	}

	/**
	 * Joins the status letters of all the client's termine; for example OOOB means three open and
	 * one paid.
	 */
	static String status(Klient k) {
		String s = "";
		for (EinzelTermin t : db.getAllTermine(k)) {
			s += t.getBezahltStatus();
		}
		return s;
	}

	/**
	 * The positions table is the view of the scroll pane that follows the Positionen: label.
	 */
	static JTable positionen(Dialog d) throws Exception {
		return (JTable) ((JScrollPane) Ui.after(d, "Positionen:")).getViewport().getView();
	}

	@Test
	void rechnungen() throws Exception {
		JFrame frame = Ui.start();
		db = Ui.db();
		Klient anna = new Klient(null, "Anna", "Berg", "", "Weg", "1", "1010", "Wien", "", "", "", false);
		Klient ben = new Klient(null, "Ben", "Cerny", "", "", "", "", "", "", "", "", false);
		db.newClient(anna);
		db.newClient(ben);
		termin(anna, "60", "O");
		termin(anna, "60", "O");
		termin(anna, "45,50", "O");
		termin(anna, "80", "B");
		// Ben gets 21 open termine with rates 1 to 21, which the dialog refuses as too many
		// entries.
		for (int i = 1; i <= 21; i++) {
			termin(ben, "" + i, "O");
		}
		Ui.press(frame, "Alle");
		JTable list = Ui.table(frame);

		Ui.selectRows(list, "Cerny");
		Ui.click(frame, "Rechnung erstellen");
		assertEquals("Zuviele Rechnungseinträge ausgewählt!", Ui.answer("Fehler", 0));

		// cancelling changes nothing
		Ui.selectRows(list, "Berg");
		Ui.click(frame, "Rechnung erstellen");
		Ui.answer("Achtung", 0);
		Dialog d = Ui.dialog("Rechnung erstellen");
		// Only the three open termine count: 60 + 60 + 45,50 = 165,50, shown in two position rows,
		// while the paid 80 stays out.
		assertEquals(2, positionen(d).getRowCount());
		assertTrue(Ui.all(d, JLabel.class, l -> "Summe: 165,50 €".equals(l.getText())).size() == 1);
		Ui.press(d, "Abbrechen");
		// Abbrechen leaves all four statuses as they were.
		assertEquals("OOOB", status(anna));

		Ui.click(frame, "Rechnung erstellen");
		Ui.answer("Achtung", 0);
		d = Ui.dialog("Rechnung erstellen");
		Ui.click(d, "Rechnung erstellen");
		// The invoice number is required. Number 7 for Anna Berg gives the file 7_Anna Berg.docx
		// in db/Honorarnoten.
		assertEquals("Bitte Rechnungsnummer eintragen!", Ui.answer("Fehler", 0));
		Ui.type(d, "Rechnungsnummer:", "7");
		Ui.press(d, "Rechnung erstellen");
		Ui.edt(() -> null);
		File rechnung = new File("db/Honorarnoten/7_Anna Berg.docx");
		try (XWPFWordExtractor x = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(rechnung)))) {
			String text = x.getText();
			assertTrue(text.contains("Honorarnote Nr. 7"));
			assertTrue(text.contains("Anna Berg"));
			assertTrue(text.contains("165,50"));
		}
		// After the invoice, the three open termine are V, the paid one stays B, and the first
		// termin carries the file name.
		assertEquals("VVVB", status(anna));
		assertEquals(rechnung.getName(), db.getAllTermine(anna).get(0).getRechnung());

		// without clients: typed lines
		Ui.press(frame, "Gruppen");
		Ui.click(frame, "Rechnung erstellen");
		d = Ui.dialog("Rechnung erstellen");
		JTable t = positionen(d);
		// Without a client the table has 20 empty lines. One line of 2 at 80 gives 160,00, written
		// to 8_Verein.docx.
		assertEquals(20, t.getRowCount());
		Ui.edt(() -> {
			t.setValueAt("Supervision", 0, 0);
			t.setValueAt("2", 0, 1);
			t.setValueAt("80", 0, 2);
			return null;
		});
		Ui.type(d, "Name:", "Verein");
		Ui.type(d, "Rechnungsnummer:", "8");
		Ui.press(d, "Rechnung erstellen");
		try (XWPFWordExtractor x = new XWPFWordExtractor(new XWPFDocument(new FileInputStream("db/Honorarnoten/8_Verein.docx")))) {
			assertTrue(x.getText().contains("160,00"));
		}

		// the folder is handed to the desktop
		Ui.press(frame, "Rechnungen anzeigen");
		// FEHLER is compared with an empty list, so no error may have been collected up to here.
		assertEquals(new ArrayList<>(), Ui.FEHLER);
	}
}
