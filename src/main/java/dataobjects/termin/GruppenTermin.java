package dataobjects.termin;

import database.DBConnector;

import dataobjects.termintraeger.Klient;

import java.util.ArrayList;
import java.util.List;

/**
 * A group session. teilnehmer are the clients that have an EinzelTermin with this id as g_id.
 */
public class GruppenTermin extends Termin {
	private String g_id;
	private ArrayList<Klient> teilnehmer = new ArrayList<Klient>();

	/**
	 * Takes fields in the order ID, datum, uhrzeit, dauer, g_id; a shorter list is padded with "".
	 */
	public GruppenTermin(final List<String> values) {
		ArrayList<String> t = new ArrayList<String>(values);
		for (int i = t.size(); i < 5; i++) {
			t.add("");
		}
		fillTermin(t.get(0), t.get(1), t.get(2), t.get(3));
		this.g_id = t.get(4);
	}

	public GruppenTermin(final String id, final String datum, final String uhrzeit, final String dauer, final String g_id) {
		fillTermin(id, datum, uhrzeit, dauer);
		this.g_id = g_id;
	}

	public String getG_id() {
		return g_id;
	}

	public void setG_id(final String g_id) {
		this.g_id = g_id;
	}

	public ArrayList<Klient> getTeilnehmer() {
		return teilnehmer;
	}

	public void setTeilnehmer(final ArrayList<Klient> teilnehmer) {
		this.teilnehmer = teilnehmer;
	}

	@Override
	public String[] toArray() {
		final String[] s = { getId(), getDatum(), getUhrzeit(), getDauer() + " min", "Gruppe", "", teilnehmer.size() + " TeilnehmerInnen" };
		return s;
	}

	@Override
	public String toString() {
		return getId() + DBConnector.COMMA_DELIMITER + getDatum() + DBConnector.COMMA_DELIMITER + getUhrzeit() + DBConnector.COMMA_DELIMITER
				+ getDauer() + DBConnector.COMMA_DELIMITER + g_id;
	}
}
