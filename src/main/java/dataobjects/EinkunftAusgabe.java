/*
 * Holds one income or expense record as six strings and turns it into a table row or a delimited
 * line. Both value constructors go through fill. The list constructor, the six-argument
 * constructor, toArray and toString all use the order ID, bezeichnung, datum, kategorie,
 * beschreibung, betrag, so reordering one of them means reordering all four.
 */
package dataobjects;

import database.DBConnector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EinkunftAusgabe {
	private String ID;
	private String bezeichnung;
	private String betrag;
	private String datum;
	private String kategorie;
	private String beschreibung;
	
	public EinkunftAusgabe() {
	
	}
	
	/**
	 * Pads a copy of the list, leaving the caller's list untouched. Missing trailing values become
	 * empty strings, so a list shorter than six is accepted, and entries after the sixth are
	 * ignored.
	 */
	public EinkunftAusgabe(final List<String> values) {
		ArrayList<String> templist = new ArrayList<String>(values);
		for (int i = templist.size(); i < 6; i++){
			templist.add("");
		}
		fill(templist.get(0), templist.get(1), templist.get(2), templist.get(3), templist.get(4), templist.get(5));
	}
	
	public EinkunftAusgabe(final String ID, final String bezeichnung, final String datum, final String kategorie, final String beschreibung, final String betrag) {
		fill(ID, bezeichnung, datum, kategorie, beschreibung, betrag);
	}

	private void fill(final String ID, final String bezeichnung, final String datum, final String kategorie, final String beschreibung,
			final String betrag) {
		this.ID = ID;
		this.bezeichnung = bezeichnung;
		this.betrag = betrag;
		this.datum = datum;
		setKategorie(kategorie);
		setBeschreibung(beschreibung);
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

	public String getBetrag() {
		return betrag;
	}

	public void setBetrag(final String betrag) {
		this.betrag = betrag;
	}

	public String getDatum() {
		return datum;
	}

	public void setDatum(final String datum) {
		this.datum = datum;
	}
	
	/**
	 * Converts datum from the stored timestamp pattern yyyy-MM-dd HH:mm:ss.SSS to day.month.year
	 * for display. If the text does not match that pattern, the stack trace is printed and the
	 * stored text is shown unchanged.
	 */
	public String[] toArray() {
		String ausgabedatum = datum;
		try {
			final Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(datum);
			ausgabedatum = new SimpleDateFormat("dd.MM.yyyy").format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new String[] { ID + "", bezeichnung, ausgabedatum, getKategorie(), getBeschreibung(), betrag };
	}
	
	/**
	 * Keeps the raw datum text, unlike toArray, and joins the fields with the connector's
	 * delimiter in constructor order.
	 */
	@Override
	public String toString() {
		return ID + DBConnector.COMMA_DELIMITER + bezeichnung + DBConnector.COMMA_DELIMITER + datum + DBConnector.COMMA_DELIMITER + getKategorie() + DBConnector.COMMA_DELIMITER
				+ getBeschreibung() + DBConnector.COMMA_DELIMITER + betrag;
	}

	public String getBeschreibung() {
		return beschreibung;
	}

	public void setBeschreibung(final String beschreibung) {
		this.beschreibung = beschreibung;
	}

	public String getKategorie() {
		return kategorie;
	}

	public void setKategorie(final String kategorie) {
		this.kategorie = kategorie;
	}
}
