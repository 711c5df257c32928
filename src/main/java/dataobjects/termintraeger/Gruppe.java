/*
 * Holds a named group of client members and a closed flag. When the group is built from a list,
 * the fourth value is split on commas into Klient objects that carry only an id. toString joins
 * the member ids with commas again, so the ids round-trip between the two forms.
 */
package dataobjects.termintraeger;

import database.DBConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A group of clients.
 */
public class Gruppe extends TerminTraeger {
	private String gruppenname;
	private ArrayList<Klient> teilnehmer = new ArrayList<Klient>();
	private boolean abgeschlossen;

	/**
	 * Takes fields in the order ID, gruppenname, abgeschlossen, teilnehmer; teilnehmer are client
	 * ids separated by ",", each becoming a Klient that holds only its id.
	 */
	public Gruppe(final List<String> values) {
		ArrayList<String> t = new ArrayList<String>(values);
		for (int i = t.size(); i < 4; i++) {
			t.add("");
		}
		setID(t.get(0));
		this.gruppenname = t.get(1);
		this.abgeschlossen = Boolean.valueOf(t.get(2));
		// Pieces are trimmed and blank ones are skipped. An empty value yields no members, and "3,
		// ,5" yields two.
		for (String kid : t.get(3).split(",")) {
			if (!kid.trim().equals("")) {
				// A one-element list fills only ID. The Klient list constructor pads the other
				// fields with "" and sets abgeschlossen to false.
				teilnehmer.add(new Klient(Arrays.asList(kid.trim())));
			}
		}
	}

	public Gruppe(final String ID, final String gruppenname, final ArrayList<Klient> teilnehmer, final boolean abgeschlossen) {
		setID(ID);
		this.gruppenname = gruppenname;
		this.teilnehmer = teilnehmer;
		this.abgeschlossen = abgeschlossen;
	}

	public String getGruppenname() {
		return gruppenname;
	}

	public void setGruppenname(final String gruppenname) {
		this.gruppenname = gruppenname;
	}

	public ArrayList<Klient> getTeilnehmer() {
		return teilnehmer;
	}

	public void setTeilnehmer(final ArrayList<Klient> teilnehmer) {
		this.teilnehmer = teilnehmer;
	}

	public boolean isAbgeschlossen() {
		return abgeschlossen;
	}

	public void setAbgeschlossen(final boolean abgeschlossen) {
		this.abgeschlossen = abgeschlossen;
	}

	@Override
	public String[] getFullNameArray() {
		// A group has a single name, so the second cell stays empty.
		final String[] s = { gruppenname, "" };
		return s;
	}

	public String[] toArray() {
		final String[] s = { getID(), gruppenname, teilnehmer.size() + " TeilnehmerInnen", abgeschlossen ? "abgeschlossen" : "" };
		return s;
	}

	@Override
	public String toString() {
		String ids = "";
		for (Klient k : teilnehmer) {
			// A comma is placed before every id except the first, so members 3 and 5 give "3,5".
			ids += (ids.equals("") ? "" : ",") + k.getID();
		}
		return getID() + DBConnector.COMMA_DELIMITER + gruppenname + DBConnector.COMMA_DELIMITER + abgeschlossen + DBConnector.COMMA_DELIMITER
				+ ids;
	}
}
