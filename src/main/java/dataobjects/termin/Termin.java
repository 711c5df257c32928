package dataobjects.termin;

/**
 * A session on a date. Termine are ordered by datum (yyyy-MM-dd), then uhrzeit (HH:mm).
 */
public abstract class Termin implements Comparable<Termin> {
	public static final String BEZAHLTSTATUS_OFFEN = "O";
	public static final String BEZAHLTSTATUS_VERRECHNET = "V";
	public static final String BEZAHLTSTATUS_BEZAHLT = "B";
	public static final String BEZAHLTSTATUS_NICHTVERRECHENBAR = "N";
	public static final String BEZAHLTSTATUS_UNEINBRINGLICH = "U";
	/**
	 * The five statuses, in the order of their names in BEZAHLTSTATUS_NAMEN.
	 */
	public static final String[] BEZAHLTSTATUS = { BEZAHLTSTATUS_OFFEN, BEZAHLTSTATUS_VERRECHNET, BEZAHLTSTATUS_BEZAHLT,
			BEZAHLTSTATUS_NICHTVERRECHENBAR, BEZAHLTSTATUS_UNEINBRINGLICH };
	public static final String[] BEZAHLTSTATUS_NAMEN = { "Offen", "Verrechnet", "Bezahlt", "Nicht verrechenbar", "Uneinbringlich" };

	private String id;
	private String datum;
	private String uhrzeit;
	private String dauer;
	private String doku = "";

	protected void fillTermin(final String id, final String datum, final String uhrzeit, final String dauer) {
		this.id = id;
		this.datum = datum;
		this.uhrzeit = uhrzeit;
		this.dauer = dauer;
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getDatum() {
		return datum;
	}

	public void setDatum(final String datum) {
		this.datum = datum;
	}

	public String getUhrzeit() {
		return uhrzeit;
	}

	public void setUhrzeit(final String uhrzeit) {
		this.uhrzeit = uhrzeit;
	}

	public String getDauer() {
		return dauer;
	}

	public void setDauer(final String dauer) {
		this.dauer = dauer;
	}

	public String getDoku() {
		return doku;
	}

	public void setDoku(final String doku) {
		this.doku = doku;
	}

	/**
	 * Seven cells: the id first (the tables overwrite it with their key), then the shown values.
	 */
	public abstract String[] toArray();

	@Override
	public int compareTo(final Termin o) {
		int c = ("" + datum).compareTo("" + o.datum);
		if (c == 0) {
			c = ("" + uhrzeit).compareTo("" + o.uhrzeit);
		}
		return c;
	}
}
