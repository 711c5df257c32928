/*
 * Holds one category of income or expense entries, with a name, a description and an archived
 * flag, and turns it into a table row or a delimited line. Both value constructors set the fields
 * through fill.
 */
package dataobjects;

import database.DBConnector;

import java.util.ArrayList;
import java.util.List;

public class EinkunftAusgabeKategorie {
	private String ID;
	private String bezeichnung;
	private String beschreibung;
	private boolean archiviert;

	public EinkunftAusgabeKategorie() {
		
	}
	
	/**
	 * Only a missing fourth value is filled in, as "false". The list needs at least three entries,
	 * because indexes below three are never padded and get would throw IndexOutOfBoundsException.
	 * Boolean.valueOf gives true only for "true", ignoring case.
	 */
	public EinkunftAusgabeKategorie(final List<String> values) {
		ArrayList<String> templist = new ArrayList<String>(values);
		for (int i = templist.size(); i < 4; i++){
			if(i==3){
				templist.add("false");
			}
		}
		fill(templist.get(0), templist.get(1), templist.get(2), Boolean.valueOf(templist.get(3)));
	}

	public EinkunftAusgabeKategorie(final String ID, final String bezeichnung, final String beschreibung, final boolean archiviert) {
		fill(ID, bezeichnung, beschreibung, archiviert);
	}

	private void fill(final String ID, final String bezeichnung, final String beschreibung, final boolean archiviert) {
		this.ID = ID;
		this.bezeichnung = bezeichnung;
		setBeschreibung(beschreibung);
		setArchiviert(archiviert);
	}

	public String getID() {
		return ID;
	}

	public void setID(final String iD) {
		ID = iD;
	}

	public String getBezeichnung() {
		return bezeichnung;
	}

	public void setBezeichnung(final String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}

	/**
	 * The flag shows as the word archiviert or as an empty cell, while toString writes true or
	 * false.
	 */
	public String[] toArray() {
		return new String[] { ID + "", bezeichnung, getBeschreibung(), archiviert ? "archiviert" : "" };
	}

	@Override
	public String toString() {
		return ID + DBConnector.COMMA_DELIMITER + bezeichnung + DBConnector.COMMA_DELIMITER + getBeschreibung() + DBConnector.COMMA_DELIMITER + archiviert;
	}

	public boolean isArchiviert() {
		return archiviert;
	}

	public void setArchiviert(final boolean archiviert) {
		this.archiviert = archiviert;
	}

	public String getBeschreibung() {
		return beschreibung;
	}

	public void setBeschreibung(final String beschreibung) {
		this.beschreibung = beschreibung;
	}

}
