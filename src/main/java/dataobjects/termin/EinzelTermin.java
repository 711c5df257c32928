/*
 * Adds client, group, rate, payment status, attendance and invoice fields to the date, time and
 * length kept in Termin. Both constructors go through fill. toString writes all ten fields in the
 * list constructor's order, while toArray builds seven display cells and leaves out k_id, g_id and
 * rechnung.
 */
package dataobjects.termin;

import database.DBConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * A client's session. g_id is the id of its GruppenTermin, "" for a single session.
 * stundensatz uses a decimal comma ("45,50").
 */
public class EinzelTermin extends Termin {
	private String k_id;
	private String g_id;
	private String stundensatz;
	private String bezahltStatus;
	private boolean anwesend;
	private String rechnung;

	/**
	 * Takes fields in the order ID, datum, uhrzeit, dauer, k_id, g_id, stundensatz,
	 * bezahltStatus, anwesend, rechnung; a shorter list is padded with "".
	 */
	public EinzelTermin(final List<String> values) {
		// Copy, then pad to ten entries, so every get below succeeds even for an empty list.
		ArrayList<String> t = new ArrayList<String>(values);
		for (int i = t.size(); i < 10; i++) {
			t.add("");
		}
		// Boolean.valueOf yields true only for "true" in any letter case, so the padding "" or any
		// other text makes anwesend false.
		fill(t.get(0), t.get(1), t.get(2), t.get(3), t.get(4), t.get(5), t.get(6), t.get(7), Boolean.valueOf(t.get(8)), t.get(9));
	}

	public EinzelTermin(final String id, final String datum, final String uhrzeit, final String dauer, final String k_id, final String g_id,
			final String stundensatz, final String bezahltStatus, final boolean anwesend, final String rechnung) {
		fill(id, datum, uhrzeit, dauer, k_id, g_id, stundensatz, bezahltStatus, anwesend, rechnung);
	}

	private void fill(final String id, final String datum, final String uhrzeit, final String dauer, final String k_id, final String g_id,
			final String stundensatz, final String bezahltStatus, final boolean anwesend, final String rechnung) {
		// id, datum, uhrzeit and dauer are private in Termin, so they are set through its
		// protected method.
		fillTermin(id, datum, uhrzeit, dauer);
		this.k_id = k_id;
		this.g_id = g_id;
		this.stundensatz = stundensatz;
		this.bezahltStatus = bezahltStatus;
		this.anwesend = anwesend;
		this.rechnung = rechnung;
	}

	public String getK_id() {
		return k_id;
	}

	public void setK_id(final String k_id) {
		this.k_id = k_id;
	}

	public String getG_id() {
		return g_id;
	}

	public void setG_id(final String g_id) {
		this.g_id = g_id;
	}

	public String getStundensatz() {
		return stundensatz;
	}

	public void setStundensatz(final String stundensatz) {
		this.stundensatz = stundensatz;
	}

	public String getBezahltStatus() {
		return bezahltStatus;
	}

	public void setBezahltStatus(final String bezahltStatus) {
		this.bezahltStatus = bezahltStatus;
	}

	public boolean isAnwesend() {
		return anwesend;
	}

	public void setAnwesend(final boolean anwesend) {
		this.anwesend = anwesend;
	}

	public String getRechnung() {
		return rechnung;
	}

	public void setRechnung(final String rechnung) {
		this.rechnung = rechnung;
	}

	@Override
	public String[] toArray() {
		// Units are appended for display: dauer "50" becomes "50 min" and stundensatz "45,50"
		// becomes "45,50 €". The last cell spells out the attendance flag.
		final String[] s = { getId(), getDatum(), getUhrzeit(), getDauer() + " min", stundensatz + " €", bezahltStatus,
				anwesend ? "anwesend" : "nicht anwesend" };
		return s;
	}

	@Override
	public String toString() {
		// anwesend is written as "true" or "false", which Boolean.valueOf in the list constructor
		// reads back to the same value.
		return getId() + DBConnector.COMMA_DELIMITER + getDatum() + DBConnector.COMMA_DELIMITER + getUhrzeit() + DBConnector.COMMA_DELIMITER
				+ getDauer() + DBConnector.COMMA_DELIMITER + k_id + DBConnector.COMMA_DELIMITER + g_id + DBConnector.COMMA_DELIMITER
				+ stundensatz + DBConnector.COMMA_DELIMITER + bezahltStatus + DBConnector.COMMA_DELIMITER + anwesend
				+ DBConnector.COMMA_DELIMITER + rechnung;
	}
}
