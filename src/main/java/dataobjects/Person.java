/*
 * Holds one contact person of a client as five strings read by position from a list. Only clientID
 * can be changed afterwards. toString writes the five fields back in the order the constructor
 * reads them, separated by DBConnector.COMMA_DELIMITER.
 */
package dataobjects;

import database.DBConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact person of a client.
 */
public class Person {
	private String ID;
	private String clientID;
	private String name;
	private String beziehung;
	private String telefonnummer;

	/**
	 * Takes fields in the order ID, clientID, name, beziehung, telefonnummer; a shorter list is
	 * padded with "".
	 */
	public Person(final List<String> values) {
		// Copying before padding leaves the caller's list untouched. Missing trailing fields
		// become "", so a list holding only ID and clientID still builds.
		ArrayList<String> t = new ArrayList<String>(values);
		for (int i = t.size(); i < 5; i++) {
			t.add("");
		}
		this.ID = t.get(0);
		this.clientID = t.get(1);
		this.name = t.get(2);
		this.beziehung = t.get(3);
		this.telefonnummer = t.get(4);
	}

	public String getID() {
		return ID;
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(final String clientID) {
		this.clientID = clientID;
	}

	public String getName() {
		return name;
	}

	public String getBeziehung() {
		return beziehung;
	}

	public String getTelefonnummer() {
		return telefonnummer;
	}

	@Override
	public String toString() {
		return ID + DBConnector.COMMA_DELIMITER + clientID + DBConnector.COMMA_DELIMITER + name + DBConnector.COMMA_DELIMITER + beziehung
				+ DBConnector.COMMA_DELIMITER + telefonnummer;
	}
}
