package dataobjects.termintraeger;

/**
 * Carrier of termine: a Klient or a Gruppe.
 */
public abstract class TerminTraeger {
	private String ID;

	public String getID() {
		return ID;
	}

	public void setID(final String iD) {
		ID = iD;
	}

	/**
	 * The two name cells shown after a termin's cells.
	 */
	public abstract String[] getFullNameArray();
}
