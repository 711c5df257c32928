/*
 * Holds a client's personal and address data plus a closed flag; the ID itself is kept in
 * TerminTraeger. Both constructors go through fill. toString writes all twelve fields in the order
 * the list constructor reads them, separated by DBConnector.COMMA_DELIMITER. toArray builds a
 * nine-cell display row, and getFullNameArray supplies first and last name as two cells.
 */
package dataobjects.termintraeger;

import database.DBConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * A client. geburtsdatum is yyyy-MM-dd; institution is the Institution's ID as text, "" for none.
 */
public class Klient extends TerminTraeger {
	private String vorname;
	private String nachname;
	private String geburtsdatum;
	private String strasse;
	private String strassennummer;
	private String plz;
	private String ort;
	private String telefonnummer;
	private String email;
	private String institution;
	private boolean abgeschlossen;

	/**
	 * Takes fields in the order ID, vorname, nachname, geburtsdatum, strasse, strassennummer,
	 * plz, ort, telefonnummer, email, institution, abgeschlossen; a shorter list is padded with "".
	 */
	public Klient(final List<String> values) {
		// Copy, then pad to twelve entries. Gruppe's list constructor passes only an id, which
		// leaves every other text field "" and abgeschlossen false.
		ArrayList<String> t = new ArrayList<String>(values);
		for (int i = t.size(); i < 12; i++) {
			t.add("");
		}
		// Boolean.valueOf gives true only for "true" in any letter case, so "" or any other text
		// reads as not closed.
		fill(t.get(0), t.get(1), t.get(2), t.get(3), t.get(4), t.get(5), t.get(6), t.get(7), t.get(8), t.get(9), t.get(10),
				Boolean.valueOf(t.get(11)));
	}

	public Klient(final String ID, final String vorname, final String nachname, final String geburtsdatum, final String strasse,
			final String strassennummer, final String plz, final String ort, final String telefonnummer, final String email,
			final String institution, final boolean abgeschlossen) {
		fill(ID, vorname, nachname, geburtsdatum, strasse, strassennummer, plz, ort, telefonnummer, email, institution, abgeschlossen);
	}

	private void fill(final String ID, final String vorname, final String nachname, final String geburtsdatum, final String strasse,
			final String strassennummer, final String plz, final String ort, final String telefonnummer, final String email,
			final String institution, final boolean abgeschlossen) {
		// ID is private in TerminTraeger, so it is set through setID.
		setID(ID);
		this.vorname = vorname;
		this.nachname = nachname;
		this.geburtsdatum = geburtsdatum;
		this.strasse = strasse;
		this.strassennummer = strassennummer;
		this.plz = plz;
		this.ort = ort;
		this.telefonnummer = telefonnummer;
		this.email = email;
		this.institution = institution;
		this.abgeschlossen = abgeschlossen;
	}

	public String getVorname() {
		return vorname;
	}

	public void setVorname(final String vorname) {
		this.vorname = vorname;
	}

	public String getNachname() {
		return nachname;
	}

	public void setNachname(final String nachname) {
		this.nachname = nachname;
	}

	/**
	 * The two names are joined with one space: vorname "A" and nachname "B" give "A B".
	 */
	public String getFullName() {
		return vorname + " " + nachname;
	}

	public String getGeburtsdatum() {
		return geburtsdatum;
	}

	public void setGeburtsdatum(final String geburtsdatum) {
		this.geburtsdatum = geburtsdatum;
	}

	public String getStrasse() {
		return strasse;
	}

	public void setStrasse(final String strasse) {
		this.strasse = strasse;
	}

	public String getStrassennummer() {
		return strassennummer;
	}

	public void setStrassennummer(final String strassennummer) {
		this.strassennummer = strassennummer;
	}

	public String getPlz() {
		return plz;
	}

	public void setPlz(final String plz) {
		this.plz = plz;
	}

	public String getOrt() {
		return ort;
	}

	public void setOrt(final String ort) {
		this.ort = ort;
	}

	public String getTelefonnummer() {
		return telefonnummer;
	}

	public void setTelefonnummer(final String telefonnummer) {
		this.telefonnummer = telefonnummer;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public String getInstitution() {
		return institution;
	}

	public void setInstitution(final String institution) {
		this.institution = institution;
	}

	public boolean isAbgeschlossen() {
		return abgeschlossen;
	}

	public void setAbgeschlossen(final boolean abgeschlossen) {
		this.abgeschlossen = abgeschlossen;
	}

	@Override
	public String[] getFullNameArray() {
		final String[] s = { vorname, nachname };
		return s;
	}

	/**
	 * Cell 0 is the hidden id; 1 and 2 are the names, 3 the birthday (yyyy-MM-dd).
	 */
	public String[] toArray() {
		// Street and number share cell 4, and postal code and place share cell 5, each joined by a
		// space. institution is not shown. The last cell is "abgeschlossen" or "".
		final String[] s = { getID(), vorname, nachname, geburtsdatum, strasse + " " + strassennummer, plz + " " + ort, telefonnummer, email,
				abgeschlossen ? "abgeschlossen" : "" };
		return s;
	}

	@Override
	public String toString() {
		// abgeschlossen is written as "true" or "false", which the list constructor reads back
		// unchanged.
		return getID() + DBConnector.COMMA_DELIMITER + vorname + DBConnector.COMMA_DELIMITER + nachname + DBConnector.COMMA_DELIMITER
				+ geburtsdatum + DBConnector.COMMA_DELIMITER + strasse + DBConnector.COMMA_DELIMITER + strassennummer
				+ DBConnector.COMMA_DELIMITER + plz + DBConnector.COMMA_DELIMITER + ort + DBConnector.COMMA_DELIMITER + telefonnummer
				+ DBConnector.COMMA_DELIMITER + email + DBConnector.COMMA_DELIMITER + institution + DBConnector.COMMA_DELIMITER
				+ abgeschlossen;
	}
}
