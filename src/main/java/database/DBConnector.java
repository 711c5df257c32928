/*
 * Stores the program's data (settings, clients, groups, sessions, institutions, billing addresses,
 * contact persons and bookkeeping entries) through a single JDBC connection opened by the
 * constructor; it also writes Word documents and reads the older text-file store. Reads and writes
 * go through two helpers: execute, which returns the generated key that the new... methods set as
 * the object's ID, and select, which hands each row as a list of strings in column order to the
 * data objects' constructors. COUNTER columns get IDs converted by id(), while link columns such
 * as K_ID and G_ID are TEXT and take the ID strings unchanged. Tables are created on demand by
 * updateDatabaseBaseVersion and updateDatabaseToKoRe. A group session is one Gruppentermine row
 * plus one Termine row per participant carrying its G_ID, and reading, updating and deleting a
 * session all follow that link.
 */
package database;

import dataobjects.EinkunftAusgabe;
import dataobjects.EinkunftAusgabeKategorie;
import dataobjects.Institution;
import dataobjects.Person;
import dataobjects.termin.EinzelTermin;
import dataobjects.termin.GruppenTermin;
import dataobjects.termin.Termin;
import dataobjects.termintraeger.Gruppe;
import dataobjects.termintraeger.Klient;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import javax.swing.JFrame;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;

import pelredex.Pelredex;

/**
 * All data of the program in one MS Access file, reached through one UCanAccess connection. A
 * missing file is created empty; updateDatabaseBaseVersion() then creates the tables.
 */
public class DBConnector {

	/**
	 * Separator of the fields in the data objects' toString() and in the old text files.
	 */
	public static final String COMMA_DELIMITER = ";";

	/**
	 * Setting names for the sender block that brief() prints at the top of each letter; a name
	 * with no stored row prints as "".
	 */
	public static final String EINSTELLUNG_NAME = "Name";
	public static final String EINSTELLUNG_STRASSE = "Strasse";
	public static final String EINSTELLUNG_ORT = "Ort";
	public static final String EINSTELLUNG_TELEFON = "Telefon";
	public static final String EINSTELLUNG_EMAIL = "Email";
	public static final String EINSTELLUNG_IBAN = "IBAN";

	/**
	 * Each list serves both SELECT and INSERT. ID must stay first and be followed by ", ", because
	 * the INSERTs drop it with substring(4) so the COUNTER column assigns it. The order here is
	 * the order of the strings in each row list passed to the constructors, and also the order of
	 * the INSERT placeholders.
	 */
	private static final String KLIENTFELDER = "ID, Vorname, Nachname, Geburtsdatum, Strasse, Strassennummer, PLZ, Ort, Telefonnummer, Email, Institution, Abgeschlossen";
	private static final String TERMINFELDER = "ID, Datum, Uhrzeit, Dauer, K_ID, G_ID, Stundensatz, Bezahltstatus, Anwesend, Rechnung, Doku";
	private static final String GRUPPENTERMINFELDER = "ID, Datum, Uhrzeit, Dauer, G_ID, Doku";
	private static final String ADRESSFELDER = "ID, Name, Strasse, Strassennummer, PLZ, Ort, Adresszusatz, Telefonnummer, Email, Anmerkung";
	private static final String EAFELDER = "ID, Bezeichnung, Datum, Kategorie, Beschreibung, Betrag";
	/**
	 * Ends in ", " so that it joins one column definition to the next name, e.g. "Vorname" + TEXT
	 * + "Nachname" gives "Vorname TEXT(255), Nachname".
	 */
	private static final String TEXT = " TEXT(255), ";

	private Connection connection;

	/**
	 * Cached demo flag; it stays false until isDemo() has read the setting.
	 */
	private boolean demo = false;

	/**
	 * The appended property sets the format used for a file that does not exist yet. A failure is
	 * rethrown unchecked, so callers cannot get an instance without a connection.
	 */
	public DBConnector(String dbstring) {
		try {
			connection = DriverManager.getConnection(dbstring + ";newdatabaseversion=V2010");
		} catch (SQLException e) {
			throw new IllegalStateException("Datenbank kann nicht geöffnet werden: " + e.getMessage(), e);
		}
	}

	// ---------------------------------------------------------------- SQL helpers

	/**
	 * Runs a statement with its values as parameters and returns the generated id, or null.
	 */
	private String execute(String sql, Object... params) {
		// RETURN_GENERATED_KEYS is requested for every statement; for UPDATE and DELETE no key
		// comes back, so those calls get null.
		try (PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameters are 1-based, so params[0] binds the first "?"; the number of
				// values must equal the number of placeholders or the driver throws, and that is
				// rethrown as IllegalStateException.
				ps.setObject(i + 1, params[i]);
			}
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				// The first column of the first generated-key row is the new COUNTER value,
				// returned as text so callers can store it directly as the object's string ID.
				return rs != null && rs.next() ? rs.getString(1) : null;
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Every row as a list of texts in the order of the select; NULL becomes "".
	 */
	private ArrayList<List<String>> select(String sql, Object... params) {
		ArrayList<List<String>> rows = new ArrayList<>();
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				// The column count comes from the result metadata, so one helper serves every
				// select; each row has exactly as many entries as the query names columns.
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					ArrayList<String> row = new ArrayList<>();
					for (int i = 1; i <= n; i++) {
						String v = rs.getString(i);
						// NULL is turned into "", so callers and constructors never see null. A
						// caller cannot tell an empty text from a missing value.
						row.add(v == null ? "" : v);
					}
					rows.add(row);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return rows;
	}

	/**
	 * Converts a text ID for a COUNTER column. Surrounding blanks are trimmed, so " 12" becomes
	 * 12. Non-numeric text throws NumberFormatException, and null throws NullPointerException from
	 * trim().
	 */
	private static Integer id(String id) {
		return Integer.valueOf(id.trim());
	}

	private boolean tableExists(String table) {
		try (Statement st = connection.createStatement()) {
			// Any SQLException, whether from a missing table or another cause, is read as "table
			// does not exist".
			st.executeQuery("SELECT COUNT(*) FROM " + table).close();
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	private void createTable(String table, String columns) {
		// Creation is skipped when the table already answers a query, so calling this again on an
		// existing database leaves its tables and data as they are.
		if (!tableExists(table)) {
			try (Statement st = connection.createStatement()) {
				st.execute("CREATE TABLE " + table + " (" + columns + ")");
			} catch (SQLException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
	}

	// ---------------------------------------------------------------- schema

	/**
	 * Creates the missing base tables and the default settings.
	 */
	public void createDatabase() {
		// Settings are name/value pairs keyed by name; all values are text, and numbers and
		// booleans are parsed on reading.
		createTable("Einstellungen", "Name TEXT(255) PRIMARY KEY, Wert MEMO");
		createTable("Klienten", "ID COUNTER PRIMARY KEY, Vorname" + TEXT + "Nachname" + TEXT + "Geburtsdatum" + TEXT + "Strasse" + TEXT
				+ "Strassennummer" + TEXT + "PLZ" + TEXT + "Ort" + TEXT + "Telefonnummer" + TEXT + "Email" + TEXT + "Institution" + TEXT
				+ "Abgeschlossen YESNO");
		createTable("Gruppen", "ID COUNTER PRIMARY KEY, Gruppenname" + TEXT + "Abgeschlossen YESNO");
		// Membership rows link a group to a client by their IDs as text, one row per participant.
		createTable("Gruppenteilnehmer", "G_ID" + TEXT + "K_ID TEXT(255)");
		createTable("Termine", "ID COUNTER PRIMARY KEY, Datum" + TEXT + "Uhrzeit" + TEXT + "Dauer" + TEXT + "K_ID" + TEXT + "G_ID" + TEXT
				+ "Stundensatz" + TEXT + "Bezahltstatus" + TEXT + "Anwesend YESNO, Rechnung" + TEXT + "Doku MEMO");
		createTable("Gruppentermine", "ID COUNTER PRIMARY KEY, Datum" + TEXT + "Uhrzeit" + TEXT + "Dauer" + TEXT + "G_ID" + TEXT + "Doku MEMO");
		String adresse = "ID COUNTER PRIMARY KEY, Name" + TEXT + "Strasse" + TEXT + "Strassennummer" + TEXT + "PLZ" + TEXT + "Ort" + TEXT
				+ "Adresszusatz" + TEXT + "Telefonnummer" + TEXT + "Email" + TEXT + "Anmerkung MEMO";
		createTable("Institutionen", adresse);
		createTable("Rechnungsadressen", adresse);
		createTable("Personen", "ID COUNTER PRIMARY KEY, K_ID" + TEXT + "Name" + TEXT + "Beziehung" + TEXT + "Telefonnummer TEXT(255)");
		// Each pair is written only when no row with that name exists yet, so a repeated run keeps
		// values the user has already changed.
		String[][] defaults = { { "Theme", "0" }, { "Schriftgroesse", "14" }, { "OS", "false" }, { "Admin", "false" },
				{ "Forensik", "false" }, { "KoRe", "false" }, { "FirstStart", "true" }, { "Demo", "false" } };
		for (String[] d : defaults) {
			if (select("SELECT Wert FROM Einstellungen WHERE Name = ?", d[0]).isEmpty()) {
				setEinstellung(d[0], d[1]);
			}
		}
	}

	/**
	 * Creates the base tables when the database lacks them (a new, empty file).
	 */
	public void updateDatabaseBaseVersion() {
		// Either table missing is enough to run createDatabase, which then creates only the tables
		// that are absent.
		if (!tableExists("Einstellungen") || !tableExists("Termine")) {
			createDatabase();
		}
	}

	/**
	 * Creates the bookkeeping tables when missing; each category table starts with category 1.
	 */
	public void updateDatabaseToKoRe() {
		for (String t : new String[] { "Einnahmen", "Ausgaben" }) {
			createTable(t, "ID COUNTER PRIMARY KEY, Bezeichnung" + TEXT + "Datum DATETIME, Kategorie" + TEXT + "Beschreibung MEMO, Betrag TEXT(255)");
			// The check comes before createTable so that the "Allgemein" category is inserted only
			// into a table created in this call, not again on every start.
			if (!tableExists(t + "kategorien")) {
				createTable(t + "kategorien", "ID COUNTER PRIMARY KEY, Bezeichnung" + TEXT + "Beschreibung MEMO, Archiviert YESNO");
				execute("INSERT INTO " + t + "kategorien (Bezeichnung, Beschreibung, Archiviert) VALUES (?, ?, ?)", "Allgemein", "", false);
			}
		}
	}

	// ---------------------------------------------------------------- settings

	/**
	 * The stored value, or "" when there is none (also before the tables exist).
	 */
	public String getEinstellung(String name) {
		// Guards callers that read settings before the schema exists. Without it the select would
		// throw, because a missing table makes the query fail.
		if (!tableExists("Einstellungen")) {
			return "";
		}
		ArrayList<List<String>> rows = select("SELECT Wert FROM Einstellungen WHERE Name = ?", name);
		return rows.isEmpty() ? "" : rows.get(0).get(0);
	}

	public void setEinstellung(String name, String wert) {
		// An existence check followed by INSERT or UPDATE, because Name is the primary key and a
		// second INSERT for the same name would fail.
		if (select("SELECT Wert FROM Einstellungen WHERE Name = ?", name).isEmpty()) {
			execute("INSERT INTO Einstellungen (Name, Wert) VALUES (?, ?)", name, wert);
		} else {
			execute("UPDATE Einstellungen SET Wert = ? WHERE Name = ?", wert, name);
		}
	}

	private int getInt(String name, int standard) {
		try {
			// Missing or non-numeric values fall back to the default. For example, with no
			// Schriftgroesse row getEinstellung returns "", parseInt throws, and getSchriftgroesse
			// returns 14.
			return Integer.parseInt(getEinstellung(name).trim());
		} catch (NumberFormatException e) {
			return standard;
		}
	}

	/**
	 * Reads the stored demo flag into the field that getDemo() returns.
	 */
	public boolean isDemo() {
		// Boolean.valueOf is true only for "true" in any letter case, so a missing setting ("")
		// counts as false.
		demo = Boolean.valueOf(getEinstellung("Demo"));
		return demo;
	}

	public boolean getDemo() {
		return demo;
	}

	public int getTheme(JFrame frame) {
		// The frame is not used; the result is the same as getTheme().
		return getTheme();
	}

	public int getTheme() {
		return getInt("Theme", 0);
	}

	public void setTheme(int theme) {
		// Stored as decimal text so that getInt can parse it back.
		setEinstellung("Theme", "" + theme);
	}

	public int getSchriftgroesse() {
		return getInt("Schriftgroesse", 14);
	}

	public void setSchriftgroesse(int groesse) {
		setEinstellung("Schriftgroesse", "" + groesse);
	}

	/**
	 * True when the lists are sorted by surname.
	 */
	public boolean isOSValueActivated() {
		return Boolean.valueOf(getEinstellung("OS"));
	}

	public void setOSValue(boolean value) {
		// "" + value stores "true" or "false", which is exactly what Boolean.valueOf reads back.
		setEinstellung("OS", "" + value);
	}

	public boolean isAdminOptionsEnabled() {
		return Boolean.valueOf(getEinstellung("Admin"));
	}

	public void setAdminOptionsEnabled(boolean value) {
		setEinstellung("Admin", "" + value);
	}

	public boolean isForensicSettingEnabled() {
		return Boolean.valueOf(getEinstellung("Forensik"));
	}

	public void setForensicSettingEnabled(boolean value) {
		setEinstellung("Forensik", "" + value);
	}

	/**
	 * True when bookkeeping (KoRe) is switched on.
	 */
	public boolean getKoreVersion() {
		return Boolean.valueOf(getEinstellung("KoRe"));
	}

	public void setKoreVersion(boolean value) {
		setEinstellung("KoRe", "" + value);
	}

	public boolean isFirstStart() {
		return Boolean.valueOf(getEinstellung("FirstStart"));
	}

	public void setFirstStart(boolean value) {
		setEinstellung("FirstStart", "" + value);
	}

	// ---------------------------------------------------------------- clients

	public ArrayList<Klient> getClients() {
		ArrayList<Klient> clients = new ArrayList<>();
		// Rows come in ID order; each row's strings follow KLIENTFELDER, the order the Klient
		// constructor receives them in.
		for (List<String> row : select("SELECT " + KLIENTFELDER + " FROM Klienten ORDER BY ID")) {
			clients.add(new Klient(row));
		}
		return clients;
	}

	/**
	 * Writes a new client and sets its new ID on it.
	 */
	public void newClient(Klient k) {
		// Eleven values for the eleven columns after ID; the returned key becomes the client's ID,
		// so the object can be updated or linked afterwards.
		k.setID(execute("INSERT INTO Klienten (" + KLIENTFELDER.substring(4) + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				k.getVorname(), k.getNachname(), k.getGeburtsdatum(), k.getStrasse(), k.getStrassennummer(), k.getPlz(), k.getOrt(),
				k.getTelefonnummer(), k.getEmail(), k.getInstitution(), k.isAbgeschlossen()));
	}

	public void updateClient(Klient k) {
		// The row is matched by the object's ID. If no row has that ID, nothing changes and no
		// error is raised.
		execute("UPDATE Klienten SET Vorname = ?, Nachname = ?, Geburtsdatum = ?, Strasse = ?, Strassennummer = ?, PLZ = ?, Ort = ?, "
				+ "Telefonnummer = ?, Email = ?, Institution = ?, Abgeschlossen = ? WHERE ID = ?", k.getVorname(), k.getNachname(),
				k.getGeburtsdatum(), k.getStrasse(), k.getStrassennummer(), k.getPlz(), k.getOrt(), k.getTelefonnummer(), k.getEmail(),
				k.getInstitution(), k.isAbgeschlossen(), id(k.getID()));
	}

	public void closeClient(Klient k) {
		// The object is changed before it is saved, so the caller's object and the stored row
		// agree afterwards.
		k.setAbgeschlossen(true);
		updateClient(k);
	}

	public void openClient(Klient k) {
		k.setAbgeschlossen(false);
		updateClient(k);
	}

	private Klient getClient(String kid) {
		// Returns null when the ID has no row; callers that build participant lists skip such
		// clients.
		ArrayList<List<String>> rows = select("SELECT " + KLIENTFELDER + " FROM Klienten WHERE ID = ?", id(kid));
		return rows.isEmpty() ? null : new Klient(rows.get(0));
	}

	// ---------------------------------------------------------------- groups

	public ArrayList<Gruppe> getGroups() {
		ArrayList<Gruppe> groups = new ArrayList<>();
		for (List<String> row : select("SELECT ID, Gruppenname, Abgeschlossen FROM Gruppen ORDER BY ID")) {
			Gruppe g = new Gruppe(row);
			// Gruppenteilnehmer.G_ID is TEXT, so the ID string is bound as it is, without id().
			// Each participant then costs one more select through getClient.
			for (List<String> t : select("SELECT K_ID FROM Gruppenteilnehmer WHERE G_ID = ?", g.getID())) {
				Klient k = getClient(t.get(0));
				if (k != null) {
					g.getTeilnehmer().add(k);
				}
			}
			groups.add(g);
		}
		return groups;
	}

	/**
	 * Writes a new group with its participants and sets its new ID on it.
	 */
	public void newGroup(Gruppe g) {
		// The ID must be set before writeTeilnehmer runs, because the membership rows are written
		// with g.getID().
		g.setID(execute("INSERT INTO Gruppen (Gruppenname, Abgeschlossen) VALUES (?, ?)", g.getGruppenname(), g.isAbgeschlossen()));
		writeTeilnehmer(g);
	}

	public void updateGroup(Gruppe g) {
		execute("UPDATE Gruppen SET Gruppenname = ?, Abgeschlossen = ? WHERE ID = ?", g.getGruppenname(), g.isAbgeschlossen(), id(g.getID()));
		// Membership is replaced as a whole: every old row of the group is deleted and the
		// object's current participant list is written again, so removed participants disappear.
		execute("DELETE FROM Gruppenteilnehmer WHERE G_ID = ?", g.getID());
		writeTeilnehmer(g);
	}

	private void writeTeilnehmer(Gruppe g) {
		for (Klient k : g.getTeilnehmer()) {
			execute("INSERT INTO Gruppenteilnehmer (G_ID, K_ID) VALUES (?, ?)", g.getID(), k.getID());
		}
	}

	public void closeGroup(Gruppe g) {
		g.setAbgeschlossen(true);
		updateGroup(g);
	}

	public void openGroup(Gruppe g) {
		g.setAbgeschlossen(false);
		updateGroup(g);
	}

	// ---------------------------------------------------------------- termine

	private ArrayList<EinzelTermin> einzelTermine(String where, Object... params) {
		ArrayList<EinzelTermin> termine = new ArrayList<>();
		// The where text is placed after WHERE and takes its own "?" values. Datum and Uhrzeit are
		// TEXT columns, so the order is textual.
		for (List<String> row : select("SELECT " + TERMINFELDER + " FROM Termine WHERE " + where + " ORDER BY Datum, Uhrzeit", params)) {
			EinzelTermin t = new EinzelTermin(row);
			// Index 10 is Doku, the eleventh column of TERMINFELDER; it is set separately after
			// the constructor has read the row.
			t.setDoku(row.get(10));
			termine.add(t);
		}
		return termine;
	}

	/**
	 * The client's single sessions, without those of group sessions.
	 */
	public ArrayList<EinzelTermin> getEinzelTermine(Klient k) {
		return getEinzelTermine(k.getID());
	}

	public ArrayList<EinzelTermin> getEinzelTermine(String kid) {
		// Rows whose G_ID is NULL or empty text are the client's own sessions; rows with a G_ID
		// belong to a group session.
		return einzelTermine("K_ID = ? AND (G_ID IS NULL OR G_ID = '')", kid);
	}

	/**
	 * All of the client's EinzelTermine, those of group sessions included.
	 */
	public ArrayList<EinzelTermin> getAllTermine(Klient k) {
		return einzelTermine("K_ID = ?", k.getID());
	}

	public EinzelTermin getEinzelTerminKlientfuerGruppenTermin(Klient k, GruppenTermin gt) {
		// The first row for this client and this group session, or null when the client has none.
		ArrayList<EinzelTermin> termine = einzelTermine("K_ID = ? AND G_ID = ?", k.getID(), gt.getId());
		return termine.isEmpty() ? null : termine.get(0);
	}

	private ArrayList<GruppenTermin> gruppenTermine(String where, Object... params) {
		ArrayList<GruppenTermin> termine = new ArrayList<>();
		for (List<String> row : select("SELECT " + GRUPPENTERMINFELDER + " FROM Gruppentermine WHERE " + where + " ORDER BY Datum, Uhrzeit",
				params)) {
			GruppenTermin gt = new GruppenTermin(row);
			// Index 5 is Doku, the last column of GRUPPENTERMINFELDER.
			gt.setDoku(row.get(5));
			// Participants are not stored in a table of their own: they are the clients of the
			// Termine rows that carry this session's ID in G_ID.
			for (List<String> t : select("SELECT K_ID FROM Termine WHERE G_ID = ?", gt.getId())) {
				Klient k = getClient(t.get(0));
				if (k != null) {
					gt.getTeilnehmer().add(k);
				}
			}
			termine.add(gt);
		}
		return termine;
	}

	/**
	 * The group's sessions, each with the clients that have an EinzelTermin of it.
	 */
	public ArrayList<GruppenTermin> getGruppenTermine(Gruppe g) {
		return gruppenTermine("G_ID = ?", g.getID());
	}

	/**
	 * The group sessions the client takes part in.
	 */
	public ArrayList<GruppenTermin> getGruppenTermine(Klient k) {
		ArrayList<GruppenTermin> termine = new ArrayList<>();
		for (EinzelTermin t : getAllTermine(k)) {
			// select turns NULL into "", so a G_ID that was never set compares equal to "" here
			// and is skipped.
			if (!t.getG_id().equals("")) {
				// Each linked session is loaded by its own ID, so the result follows the order of
				// the client's termine (by Datum, then Uhrzeit).
				termine.addAll(gruppenTermine("ID = ?", id(t.getG_id())));
			}
		}
		return termine;
	}

	/**
	 * Writes a new EinzelTermin for its k_id and sets its new id on it.
	 */
	public void newTermin(Klient k, EinzelTermin t) {
		// Ten values for the ten columns after ID. The client link is taken from t.getK_id() and
		// the group link from t.getG_id().
		t.setId(execute("INSERT INTO Termine (" + TERMINFELDER.substring(4) + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", t.getDatum(),
				t.getUhrzeit(), t.getDauer(), t.getK_id(), t.getG_id(), t.getStundensatz(), t.getBezahltStatus(), t.isAnwesend(),
				t.getRechnung(), t.getDoku()));
	}

	/**
	 * Writes the row of a new group session (for its g_id) and sets its new id on it; the
	 * participants' EinzelTermine are written with newTermin.
	 */
	public void newGruppenTermin(Gruppe g, GruppenTermin gt) {
		// Only the session row itself; date, time and duration must also be written into each
		// participant's termin, which newTermin does.
		gt.setId(execute("INSERT INTO Gruppentermine (" + GRUPPENTERMINFELDER.substring(4) + ") VALUES (?, ?, ?, ?, ?)", gt.getDatum(),
				gt.getUhrzeit(), gt.getDauer(), gt.getG_id(), gt.getDoku()));
	}

	/**
	 * Saves every field of the termin but its doku; oldtermin is the termin's text before the
	 * change.
	 */
	public void updateTerminWithoutDoku(Klient k, String oldtermin, EinzelTermin t) {
		// Every column except Doku, matched by the termin's ID, so a doku held only in the
		// database is left unchanged.
		execute("UPDATE Termine SET Datum = ?, Uhrzeit = ?, Dauer = ?, K_ID = ?, G_ID = ?, Stundensatz = ?, Bezahltstatus = ?, Anwesend = ?, "
				+ "Rechnung = ? WHERE ID = ?", t.getDatum(), t.getUhrzeit(), t.getDauer(), t.getK_id(), t.getG_id(), t.getStundensatz(),
				t.getBezahltStatus(), t.isAnwesend(), t.getRechnung(), id(t.getId()));
	}

	/**
	 * Saves every field of the termin, its doku included.
	 */
	public void updateTerminInternal(EinzelTermin t) {
		// The other fields are saved first, then Doku in a second statement on the same ID.
		updateTerminWithoutDoku(null, t.toString(), t);
		execute("UPDATE Termine SET Doku = ? WHERE ID = ?", t.getDoku(), id(t.getId()));
	}

	public void deleteTermin(EinzelTermin t) {
		execute("DELETE FROM Termine WHERE ID = ?", id(t.getId()));
	}

	/**
	 * Saves the group session; its participants' EinzelTermine take its date, time and duration.
	 */
	public void updateGruppenTermin(GruppenTermin gt) {
		execute("UPDATE Gruppentermine SET Datum = ?, Uhrzeit = ?, Dauer = ?, Doku = ? WHERE ID = ?", gt.getDatum(), gt.getUhrzeit(),
				gt.getDauer(), gt.getDoku(), id(gt.getId()));
		// Termine.G_ID is TEXT, so the session ID string is bound unchanged. This keeps each
		// participant's date, time and duration equal to the session's; their Doku, rate and
		// attendance are untouched.
		execute("UPDATE Termine SET Datum = ?, Uhrzeit = ?, Dauer = ? WHERE G_ID = ?", gt.getDatum(), gt.getUhrzeit(), gt.getDauer(),
				gt.getId());
	}

	/**
	 * Deletes the group session and its participants' EinzelTermine.
	 */
	public void deleteGruppenTermin(GruppenTermin gt) {
		// Participant rows are removed first, then the session row.
		execute("DELETE FROM Termine WHERE G_ID = ?", gt.getId());
		execute("DELETE FROM Gruppentermine WHERE ID = ?", id(gt.getId()));
	}

	// ---------------------------------------------------------------- institutions and billing addresses

	private ArrayList<Institution> adressen(String table, String where, Object... params) {
		ArrayList<Institution> list = new ArrayList<>();
		// where is appended straight after the table name, so it must be "" or begin with a space,
		// as in " WHERE ID = ?". Results are ordered by Name.
		for (List<String> row : select("SELECT " + ADRESSFELDER + " FROM " + table + where + " ORDER BY Name", params)) {
			list.add(new Institution(row));
		}
		return list;
	}

	private String newAdresse(String table, Institution i) {
		// Institutionen and Rechnungsadressen share the same columns, so both use the Institution
		// object and these helpers; the table name is the only difference.
		return execute("INSERT INTO " + table + " (" + ADRESSFELDER.substring(4) + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", i.getName(),
				i.getStrasse(), i.getStrassennummer(), i.getPlz(), i.getOrt(), i.getAdresszusatz(), i.getTelefonnummer(), i.getEmail(),
				i.getAnmerkung());
	}

	private void updateAdresse(String table, Institution i) {
		execute("UPDATE " + table + " SET Name = ?, Strasse = ?, Strassennummer = ?, PLZ = ?, Ort = ?, Adresszusatz = ?, Telefonnummer = ?, "
				+ "Email = ?, Anmerkung = ? WHERE ID = ?", i.getName(), i.getStrasse(), i.getStrassennummer(), i.getPlz(), i.getOrt(),
				i.getAdresszusatz(), i.getTelefonnummer(), i.getEmail(), i.getAnmerkung(), id(i.getID()));
	}

	public ArrayList<Institution> getInstitutions() {
		return adressen("Institutionen", "");
	}

	public Institution getInstitution(String iid) {
		ArrayList<Institution> list = adressen("Institutionen", " WHERE ID = ?", id(iid));
		return list.isEmpty() ? null : list.get(0);
	}

	public void newInstitution(Institution i) {
		i.setID(newAdresse("Institutionen", i));
	}

	public void updateInstitution(Institution i) {
		updateAdresse("Institutionen", i);
	}

	public ArrayList<Institution> getRechnungsadressen() {
		return adressen("Rechnungsadressen", "");
	}

	public Institution getRechnungsadresse(String iid) {
		ArrayList<Institution> list = adressen("Rechnungsadressen", " WHERE ID = ?", id(iid));
		return list.isEmpty() ? null : list.get(0);
	}

	public void newRechnungsadresse(Institution i) {
		i.setID(newAdresse("Rechnungsadressen", i));
	}

	public void updateRechnungsadresse(Institution i) {
		updateAdresse("Rechnungsadressen", i);
	}

	// ---------------------------------------------------------------- persons

	public void newPerson(Klient k, Person p) {
		// The client link comes from p.getClientID(), not from k. The generated key is not stored
		// on the person.
		execute("INSERT INTO Personen (K_ID, Name, Beziehung, Telefonnummer) VALUES (?, ?, ?, ?)", p.getClientID(), p.getName(),
				p.getBeziehung(), p.getTelefonnummer());
	}

	// ---------------------------------------------------------------- bookkeeping (KoRe)

	private static String eaTable(boolean einnahme) {
		return einnahme ? "Einnahmen" : "Ausgaben";
	}

	/**
	 * yyyy-MM-dd, optionally followed by a time, as the start of that day.
	 */
	private static Timestamp tag(String datum) {
		// Only the first ten characters are parsed, so a yyyy-MM-dd date with a time behind it
		// also works; e.g. "2023-05-17 10:30" becomes 2023-05-17 00:00. Shorter text throws
		// StringIndexOutOfBoundsException, and an invalid date throws DateTimeParseException.
		return Timestamp.valueOf(LocalDate.parse(datum.trim().substring(0, 10)).atStartOfDay());
	}

	private ArrayList<EinkunftAusgabe> eintraege(boolean einnahme, String where, Object... params) {
		ArrayList<EinkunftAusgabe> list = new ArrayList<>();
		// Datum is DATETIME in these tables, so ORDER BY Datum is chronological rather than
		// textual.
		for (List<String> row : select("SELECT " + EAFELDER + " FROM " + eaTable(einnahme) + " WHERE " + where + " ORDER BY Datum", params)) {
			list.add(new EinkunftAusgabe(row));
		}
		return list;
	}

	private ArrayList<EinkunftAusgabe> forYear(int year, boolean einnahme) {
		// A half-open range: for 2023 it covers everything from 2023-01-01 00:00 up to but not
		// including 2024-01-01 00:00, so New Year's Day of the next year is left out.
		return eintraege(einnahme, "Datum >= ? AND Datum < ?", Timestamp.valueOf(LocalDate.of(year, 1, 1).atStartOfDay()),
				Timestamp.valueOf(LocalDate.of(year + 1, 1, 1).atStartOfDay()));
	}

	public ArrayList<EinkunftAusgabe> getEinkuenfteForYear(int year) {
		return forYear(year, true);
	}

	public ArrayList<EinkunftAusgabe> getAusgabenForYear(int year) {
		return forYear(year, false);
	}

	public EinkunftAusgabe getEinkuenfteOderAusgabeByID(String eid, boolean einnahme) {
		ArrayList<EinkunftAusgabe> list = eintraege(einnahme, "ID = ?", id(eid));
		return list.isEmpty() ? null : list.get(0);
	}

	public void newEinnahmeOderAusgabe(EinkunftAusgabe ea, boolean einnahme) {
		// The date is saved as the start of its day through tag(), so any time of day given with
		// it is dropped.
		ea.setID(execute("INSERT INTO " + eaTable(einnahme) + " (" + EAFELDER.substring(4) + ") VALUES (?, ?, ?, ?, ?)", ea.getBezeichnung(),
				tag(ea.getDatum()), ea.getKategorie(), ea.getBeschreibung(), ea.getBetrag()));
	}

	public void updateEinnahmeOderAusgabe(EinkunftAusgabe ea, boolean einnahme) {
		execute("UPDATE " + eaTable(einnahme) + " SET Bezeichnung = ?, Datum = ?, Kategorie = ?, Beschreibung = ?, Betrag = ? WHERE ID = ?",
				ea.getBezeichnung(), tag(ea.getDatum()), ea.getKategorie(), ea.getBeschreibung(), ea.getBetrag(), id(ea.getID()));
	}

	public void deleteEinnahme(String eid) {
		execute("DELETE FROM Einnahmen WHERE ID = ?", id(eid));
	}

	public void deleteAusgabe(String eid) {
		execute("DELETE FROM Ausgaben WHERE ID = ?", id(eid));
	}

	private ArrayList<EinkunftAusgabeKategorie> kategorien(boolean einnahme, String where, Object... params) {
		ArrayList<EinkunftAusgabeKategorie> list = new ArrayList<>();
		// Category tables are named after the entry table plus "kategorien", e.g.
		// "Ausgabenkategorien".
		for (List<String> row : select("SELECT ID, Bezeichnung, Beschreibung, Archiviert FROM " + eaTable(einnahme) + "kategorien" + where
				+ " ORDER BY ID", params)) {
			list.add(new EinkunftAusgabeKategorie(row));
		}
		return list;
	}

	public ArrayList<EinkunftAusgabeKategorie> getAusgabenKategorien() {
		return kategorien(false, "");
	}

	public EinkunftAusgabeKategorie getEinkuenfteOderAusgabeKategorieByID(String kid, boolean einnahme) {
		ArrayList<EinkunftAusgabeKategorie> list = kategorien(einnahme, " WHERE ID = ?", id(kid));
		return list.isEmpty() ? null : list.get(0);
	}

	public void newEinnahmeOderAusgabeKategorie(EinkunftAusgabeKategorie k, boolean einnahme) {
		k.setID(execute("INSERT INTO " + eaTable(einnahme) + "kategorien (Bezeichnung, Beschreibung, Archiviert) VALUES (?, ?, ?)",
				k.getBezeichnung(), k.getBeschreibung(), k.isArchiviert()));
	}

	public void updateEinnahmeOderAusgabeKategorie(EinkunftAusgabeKategorie k, boolean einnahme) {
		execute("UPDATE " + eaTable(einnahme) + "kategorien SET Bezeichnung = ?, Beschreibung = ?, Archiviert = ? WHERE ID = ?",
				k.getBezeichnung(), k.getBeschreibung(), k.isArchiviert(), id(k.getID()));
	}

	/**
	 * True when entries are assigned to the category.
	 */
	public boolean hasKategorieEintraege(String kid, boolean einnahme) {
		// Kategorie is a TEXT column in the entry tables, so the category ID is compared as
		// trimmed text rather than converted with id().
		return !select("SELECT ID FROM " + eaTable(einnahme) + " WHERE Kategorie = ?", kid.trim()).isEmpty();
	}

	public void deleteAusgabeKategorie(String kid) {
		execute("DELETE FROM Ausgabenkategorien WHERE ID = ?", id(kid));
	}

	// ---------------------------------------------------------------- documents, files, old database

	/**
	 * Adds a paragraph; line breaks in the text stay line breaks.
	 */
	private static void absatz(XWPFDocument doc, String text, boolean fett, int groesse) {
		XWPFRun run = doc.createParagraph().createRun();
		run.setBold(fett);
		run.setFontSize(groesse);
		// The limit -1 keeps empty pieces, so blank lines and trailing line breaks survive;
		// "a\n\nb" gives ["a", "", "b"] and becomes a, break, empty text, break, b.
		String[] zeilen = text.split("\r?\n", -1);
		for (int i = 0; i < zeilen.length; i++) {
			if (i > 0) {
				// The line break goes before every line except the first, so there are exactly as
				// many breaks as line separators in the text.
				run.addBreak();
			}
			run.setText(zeilen[i]);
		}
	}

	private static String speichern(XWPFDocument doc, File file) {
		// Both the document and the stream are closed when the block ends, even on error. An
		// existing file at the path is overwritten.
		try (doc; OutputStream out = Files.newOutputStream(file.toPath())) {
			doc.write(out);
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return file.getPath();
	}

	private static String terminZeile(Termin t) {
		// Datum, Uhrzeit and Dauer are printed as stored; with Dauer 50 the line ends in ", 50
		// min".
		return t.getDatum() + ", " + t.getUhrzeit() + " Uhr, " + t.getDauer() + " min";
	}

	/**
	 * Attendance, and with zahlung the rate and the billing status in words.
	 */
	private static String anwesenheit(EinzelTermin t, boolean zahlung) {
		String text = t.isAnwesend() ? "anwesend" : "nicht anwesend";
		if (zahlung) {
			String wort = t.getBezahltStatus();
			// BEZAHLTSTATUS and BEZAHLTSTATUS_NAMEN are read as parallel arrays: the stored code
			// at index i is shown as the name at index i. A code that is not in the list is
			// printed unchanged.
			for (int i = 0; i < Termin.BEZAHLTSTATUS.length; i++) {
				if (Termin.BEZAHLTSTATUS[i].equals(wort)) {
					wort = Termin.BEZAHLTSTATUS_NAMEN[i];
				}
			}
			text += ", Stundensatz " + t.getStundensatz() + " €, " + wort;
		}
		return text;
	}

	public String createDokuWordFileForClient(Klient k, File file, boolean zahlung) {
		XWPFDocument doc = new XWPFDocument();
		absatz(doc, "Dokumentation " + k.getFullName(), true, 16);
		// getAllTermine also returns the termine that belong to group sessions, so the client's
		// document includes them.
		for (EinzelTermin t : getAllTermine(k)) {
			absatz(doc, terminZeile(t) + ", " + anwesenheit(t, zahlung), true, 11);
			absatz(doc, t.getDoku(), false, 11);
		}
		return speichern(doc, file);
	}

	public String createDokuWordFileForGruppe(Gruppe g, File file, boolean zahlung) {
		XWPFDocument doc = new XWPFDocument();
		absatz(doc, "Dokumentation " + g.getGruppenname(), true, 16);
		for (GruppenTermin gt : getGruppenTermine(g)) {
			absatz(doc, terminZeile(gt), true, 11);
			absatz(doc, gt.getDoku(), false, 11);
			for (Klient k : gt.getTeilnehmer()) {
				// Each participant was found through a Termine row with this session's ID in G_ID,
				// and that row is what the lookup searches for.
				absatz(doc, k.getFullName() + ": " + anwesenheit(getEinzelTerminKlientfuerGruppenTermin(k, gt), zahlung), false, 11);
			}
		}
		return speichern(doc, file);
	}

	/**
	 * Writes a letter about the client into db/Quartalsbestaetigungen/, named art_Vorname_Nachname_zusatz.docx.
	 */
	private String brief(Klient k, String art, String zusatz, String datum, String titel, String text) {
		File ordner = new File(Pelredex.USERDIRPATH + "db" + File.separator + "Quartalsbestaetigungen" + File.separator);
		// mkdirs creates the folder and any missing parent folders; it does nothing when they
		// already exist.
		ordner.mkdirs();
		// Characters that are not allowed in Windows file names are replaced with "_", e.g. a
		// zusatz "17/05/2023" becomes "17_05_2023". A letter with the same name is overwritten.
		String name = (art + "_" + k.getVorname() + "_" + k.getNachname() + "_" + zusatz).replaceAll("[\\\\/:*?\"<>|]", "_");
		XWPFDocument doc = new XWPFDocument();
		absatz(doc, getEinstellung(EINSTELLUNG_NAME) + "\n" + getEinstellung(EINSTELLUNG_STRASSE) + "\n" + getEinstellung(EINSTELLUNG_ORT)
				+ "\nTel.: " + getEinstellung(EINSTELLUNG_TELEFON) + "\nE-Mail: " + getEinstellung(EINSTELLUNG_EMAIL), false, 11);
		absatz(doc, k.getFullName() + "\ngeb. " + k.getGeburtsdatum() + "\n" + k.getStrasse() + " " + k.getStrassennummer() + "\n" + k.getPlz()
				+ " " + k.getOrt(), false, 11);
		absatz(doc, datum, false, 11);
		absatz(doc, titel, true, 16);
		// The body always opens with "Hiermit wird bestätigt, dass ", so each caller's text is
		// written to continue that sentence.
		absatz(doc, "Hiermit wird bestätigt, dass " + text + "\n\n\n" + getEinstellung(EINSTELLUNG_NAME), false, 11);
		return speichern(doc, new File(ordner, name + ".docx"));
	}

	private static String person(Klient k) {
		return k.getFullName() + ", geboren am " + k.getGeburtsdatum();
	}

	private static String zeitraum(String monat1, String monat2, String jahr) {
		return "von " + monat1 + "/" + jahr + " bis " + monat2 + "/" + jahr;
	}

	/**
	 * The client's attended termine in the months monat1 to monat2 of jahr; none when a value is no number.
	 */
	private ArrayList<EinzelTermin> termineImZeitraum(Klient k, String monat1, String monat2, String jahr) {
		ArrayList<EinzelTermin> termine = new ArrayList<>();
		try {
			int j = Integer.parseInt(jahr.trim());
			// Bounds are built as zero-padded text; monat1 "4", monat2 "6", jahr "2023" give
			// "2023-04-01" and "2023-06-31".
			String von = String.format("%04d-%02d-01", j, Integer.parseInt(monat1.trim()));
			String bis = String.format("%04d-%02d-31", j, Integer.parseInt(monat2.trim()));
			for (EinzelTermin t : getAllTermine(k)) {
				// Dates are compared as strings, so this works as a date range only when Datum is
				// stored in the same zero-padded year-month-day form. Only termine marked as
				// attended count.
				if (t.isAnwesend() && t.getDatum().compareTo(von) >= 0 && t.getDatum().compareTo(bis) <= 0) {
					termine.add(t);
				}
			}
		} catch (NumberFormatException e) {
			// keine termine
		}
		return termine;
	}

	public String createQuartalsbestaetigungWordFileForClient(Klient k, String datum, String monat1, String monat2, String jahr) {
		String text = person(k) + ", im Zeitraum " + zeitraum(monat1, monat2, jahr) + " folgende Termine wahrgenommen hat:\n";
		for (EinzelTermin t : termineImZeitraum(k, monat1, monat2, jahr)) {
			text += "\n" + terminZeile(t);
		}
		// The file name holds the period, e.g.
		// Quartalsbestaetigung_Vorname_Nachname_2023_4-6.docx.
		return brief(k, "Quartalsbestaetigung", jahr + "_" + monat1 + "-" + monat2, datum, "Quartalsbestätigung", text);
	}

	public String createAufnahmeWordFileForClient(Klient k, String datum, String aufnahmedatum) {
		return brief(k, "Aufnahme", datum, datum, "Aufnahmebestätigung", person(k) + ", am " + aufnahmedatum
				+ " in Behandlung aufgenommen wurde.");
	}

	public String createWiederaufnahmeWordFileForClient(Klient k, String datum) {
		return brief(k, "Wiederaufnahme", datum, datum, "Wiederaufnahmebestätigung", person(k) + ", wieder in Behandlung aufgenommen wurde.");
	}

	public String createAbschlussWordFileForClient(Klient k, String datum, String monat1, String monat2, String jahr) {
		// The letter names the number of attended termine in the period, counted by
		// termineImZeitraum.
		return brief(k, "Abschluss", jahr + "_" + monat1 + "-" + monat2, datum, "Abschlussbestätigung", "die Behandlung von " + person(k)
				+ ", im Zeitraum " + zeitraum(monat1, monat2, jahr) + " mit " + termineImZeitraum(k, monat1, monat2, jahr).size()
				+ " wahrgenommenen Terminen abgeschlossen wurde.");
	}

	public String createAbbruchWordFileForClient(Klient k, String datum) {
		return brief(k, "Abbruch", datum, datum, "Abbruchbestätigung", "die Behandlung von " + person(k) + ", abgebrochen wurde.");
	}

	/**
	 * Copies the file into db/Files/ as k_id_id_name, or g+g_id_id_name for a group termin.
	 */
	public void writeFile(Termin t, File file, boolean gruppe) {
		// The cast has to match the flag: gruppe true needs a GruppenTermin and false an
		// EinzelTermin, otherwise a ClassCastException is thrown.
		String traeger = gruppe ? "g" + ((GruppenTermin) t).getG_id() : ((EinzelTermin) t).getK_id();
		// For example, a client termin with k_id "7", id "12" and file a.pdf gives
		// db/Files/7_12_a.pdf; a group termin of group "3" gives g3_12_a.pdf.
		File ziel = new File(Pelredex.USERDIRPATH + "db/Files/" + traeger + "_" + t.getId() + "_" + file.getName());
		try {
			ziel.getParentFile().mkdirs();
			// REPLACE_EXISTING lets a file with the same name and termin be copied again over the
			// earlier copy.
			Files.copy(file.toPath(), ziel.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private static File alt(String name) {
		return new File(Pelredex.USERDIRPATH + "db/alt/" + name);
	}

	/**
	 * The text of a file of the old database, "" when missing.
	 */
	private static String textOLD(String name) {
		try {
			// The old files are read as UTF-8. A file that cannot be read is rethrown unchecked,
			// while a missing file gives "".
			return alt(name).isFile() ? new String(Files.readAllBytes(alt(name).toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Each non-empty line of an old file, split at ";", made into an object.
	 */
	private static <T> ArrayList<T> readOLD(String name, Function<List<String>, T> neu) {
		ArrayList<T> list = new ArrayList<>();
		// Splitting without a limit drops trailing empty lines, and the check below also skips
		// blank lines in between.
		for (String line : textOLD(name).split("\r?\n")) {
			if (!line.trim().isEmpty()) {
				// The limit -1 keeps empty trailing fields, so "1;a;;" gives four fields ["1",
				// "a", "", ""] and the constructor sees the full field count. The list is
				// fixed-size.
				list.add(neu.apply(Arrays.asList(line.split(COMMA_DELIMITER, -1))));
			}
		}
		return list;
	}

	private static ArrayList<File> filesOLD(String name) {
		File[] files = alt(name).listFiles();
		// listFiles returns null when the folder is missing or is not a directory; that case gives
		// an empty list.
		return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
	}

	public ArrayList<Klient> getClientsOLD() {
		return readOLD("Klienten.txt", Klient::new);
	}

	public ArrayList<Gruppe> getGroupsOLD() {
		return readOLD("Gruppen.txt", Gruppe::new);
	}

	public ArrayList<Institution> getInstitutionsOLD() {
		return readOLD("Institutionen.txt", Institution::new);
	}

	public ArrayList<Institution> getRechnungsadressenOLD() {
		return readOLD("Rechnungsadressen.txt", Institution::new);
	}

	public ArrayList<GruppenTermin> getGruppenTermineOLD(Gruppe g) {
		return readOLD("Gruppentermine_" + g.getID() + ".txt", GruppenTermin::new);
	}

	/**
	 * The last field of the group termin's line: its participants as "kid-gtid,kid-gtid".
	 */
	public String getZuordnungsstringGruppenTermineOLD(Gruppe g, String gtid) {
		// Function.identity() keeps each line as its raw list of fields. The first field is
		// compared exactly with gtid, without trimming.
		for (List<String> row : readOLD("Gruppentermine_" + g.getID() + ".txt", Function.identity())) {
			if (row.get(0).equals(gtid)) {
				return row.get(row.size() - 1);
			}
		}
		return "";
	}

	public String getDokuOLD(Gruppe g, GruppenTermin gt) {
		// Group doku files carry a "g" before the group's ID, which tells them apart from client
		// doku files.
		return textOLD("Doku_g" + g.getID() + "_" + gt.getId() + ".txt");
	}

	public String getDokuOLD(Klient k, EinzelTermin et) {
		return textOLD("Doku_" + k.getID() + "_" + et.getId() + ".txt");
	}

	public ArrayList<File> getAllFilesForTerminOLD(Gruppe g, GruppenTermin gt) {
		return filesOLD("Files_g" + g.getID() + "_" + gt.getId());
	}

	public ArrayList<File> getAllFilesForTerminOLD(Klient k, EinzelTermin et) {
		// The folder name follows the same pattern as the doku files: client ID, then termin ID.
		return filesOLD("Files_" + k.getID() + "_" + et.getId());
	}

	public ArrayList<EinzelTermin> getAllTermineOLD(Klient k) {
		// One old file per client holds all of that client's termine, one per line.
		return readOLD("Termine_" + k.getID() + ".txt", EinzelTermin::new);
	}

	public ArrayList<Person> getAllPersonsForClientOLD(Klient k) {
		return readOLD("Personen_" + k.getID() + ".txt", Person::new);
	}
}
