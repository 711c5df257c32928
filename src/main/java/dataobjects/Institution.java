/*
 * Holds one address record as ten string fields, built either from a positional list or from ten
 * separate arguments; both paths go through fill, so the fields are assigned the same way.
 * toString writes all ten fields back in the list constructor's order, separated by
 * DBConnector.COMMA_DELIMITER. toArray instead builds an eight-cell display row that joins street
 * with number and postal code with place, and turns the archive marker into a word.
 */
package dataobjects;

import database.DBConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * Institution or Rechnungsadresse. An adresszusatz of "x" marks an archived entry.
 */
public class Institution {
	private String ID;
	private String name;
	private String strasse;
	private String strassennummer;
	private String plz;
	private String ort;
	private String adresszusatz;
	private String telefonnummer;
	private String email;
	private String anmerkung;

	/**
	 * Takes fields in the order of the ten-String constructor; a shorter list is padded with "".
	 */
	public Institution(final List<String> values) {
		// Copies the list so the padding never changes the caller's list. A three-element list
		// gains seven "" entries, so get(9) below cannot throw; entries beyond the tenth are
		// ignored.
		ArrayList<String> t = new ArrayList<String>(values);
		for (int i = t.size(); i < 10; i++) {
			t.add("");
		}
		fill(t.get(0), t.get(1), t.get(2), t.get(3), t.get(4), t.get(5), t.get(6), t.get(7), t.get(8), t.get(9));
	}

	public Institution(final String ID, final String name, final String strasse, final String strassennummer, final String plz,
			final String ort, final String adresszusatz, final String telefonnummer, final String email, final String anmerkung) {
		fill(ID, name, strasse, strassennummer, plz, ort, adresszusatz, telefonnummer, email, anmerkung);
	}

	/**
	 * Both constructors share this method so the field order is defined once. It must stay in step
	 * with the order that toString writes and the list constructor reads.
	 */
	private void fill(final String ID, final String name, final String strasse, final String strassennummer, final String plz,
			final String ort, final String adresszusatz, final String telefonnummer, final String email, final String anmerkung) {
		this.ID = ID;
		this.name = name;
		this.strasse = strasse;
		this.strassennummer = strassennummer;
		this.plz = plz;
		this.ort = ort;
		this.adresszusatz = adresszusatz;
		this.telefonnummer = telefonnummer;
		this.email = email;
		this.anmerkung = anmerkung;
	}

	public String getID() {
		return ID;
	}

	public void setID(final String iD) {
		ID = iD;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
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

	public String getAdresszusatz() {
		return adresszusatz;
	}

	public void setAdresszusatz(final String adresszusatz) {
		this.adresszusatz = adresszusatz;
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

	public String getAnmerkung() {
		return anmerkung;
	}

	public void setAnmerkung(final String anmerkung) {
		this.anmerkung = anmerkung;
	}

	/**
	 * adresszusatz is not shown itself and only decides the last cell. Street and number share one
	 * cell, as do postal code and place, each joined by a space.
	 */
	public String[] toArray() {
		final String[] s = { ID, name, strasse + " " + strassennummer, plz + " " + ort, telefonnummer, email, anmerkung,
				"x".equals(adresszusatz) ? "archiviert" : "" };
		return s;
	}

	@Override
	public String toString() {
		// adresszusatz is included here, unlike in toArray. Because the order matches the list
		// constructor, splitting this text on the delimiter and passing the parts back rebuilds
		// the same fields, as long as no field contains the delimiter.
		return ID + DBConnector.COMMA_DELIMITER + name + DBConnector.COMMA_DELIMITER + strasse + DBConnector.COMMA_DELIMITER + strassennummer
				+ DBConnector.COMMA_DELIMITER + plz + DBConnector.COMMA_DELIMITER + ort + DBConnector.COMMA_DELIMITER + adresszusatz
				+ DBConnector.COMMA_DELIMITER + telefonnummer + DBConnector.COMMA_DELIMITER + email + DBConnector.COMMA_DELIMITER + anmerkung;
	}
}
