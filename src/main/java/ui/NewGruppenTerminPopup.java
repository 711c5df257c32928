/*
 * Creates one group appointment together with an individual appointment for every participant of
 * the chosen group, recording each participant's attendance. The dialog keeps a combo of group
 * names whose indexes run parallel to the groups list. It also holds a TerminFelder block for
 * date, time, duration and notes, and a checkbox map that fillAnwesend rebuilds whenever the group
 * changes. On confirm the group appointment is stored first, and its values are then copied into
 * each participant's EinzelTermin. Inside this class the nested TerminFelder is the one used, not
 * the package-level class of the same name.
 */
package ui;

import database.DBConnector;

import dataobjects.termin.EinzelTermin;
import dataobjects.termin.GruppenTermin;
import dataobjects.termin.Termin;
import dataobjects.termintraeger.Gruppe;
import dataobjects.termintraeger.Klient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdatepicker.impl.JDatePickerImpl;

import pelredex.Pelredex;
import utils.DateFormatter;

/**
 * Neuer Gruppentermin: der Termin der Gruppe und je TeilnehmerIn ein EinzelTermin (anwesend
 * oder nicht).
 */
public class NewGruppenTerminPopup extends JDialog {

	private DBConnector dbconnector;
	private ArrayList<Gruppe> groups;
	private Gruppe g;
	private static final long serialVersionUID = 1L;

	public NewGruppenTerminPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector, ArrayList<Gruppe> groups,
			Gruppe g) {
		super(owner, message, type);
		dbconnector = connector;
		this.groups = groups;
		this.g = g;
		initialize();
	}

	private void initialize() {
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints topc = new GridBagConstraints();
		NewGroupPopup.addTitle(getContentPane(), topc, "Neuer Gruppentermin");

		JComboBox<String> groupbox = new JComboBox<>();
		for (Gruppe gruppe : groups) {
			groupbox.addItem(gruppe.getGruppenname());
		}
		// Combo index i names groups.get(i), so indexOf selects g's entry; this runs before the
		// listener is attached and therefore does not trigger fillAnwesend, which is called
		// explicitly below.
		groupbox.setSelectedIndex(groups.indexOf(g));
		NewGroupPopup.addRow(getContentPane(), topc, 1, "Gruppe:", groupbox);
		// Resulting rows: Datum 2, Uhrzeit 3, Dauer 4, Stundensatz 5 (added below), Doku 6,
		// Anwesend 7 and buttons 8.
		TerminFelder felder = new TerminFelder(getContentPane(), topc, 2, "Datum:", 6);
		// Prefills the fields from a GruppenTermin dated today in LocalDate.toString form.
		felder.setTermin(new GruppenTermin(null, LocalDate.now().toString(), "", "50", null));
		JTextField satzbox = new JTextField("" + Pelredex.STANDARDSATZ);
		NewGroupPopup.addRow(getContentPane(), topc, 5, "Stundensatz:", satzbox);

		// anwesenheit je teilnehmerIn der gewählten gruppe
		JPanel anwesendpanel = new JPanel(new GridLayout(0, 1));
		Map<JCheckBox, Klient> anwesend = new LinkedHashMap<>();
		NewGroupPopup.addRow(getContentPane(), topc, 7, "Anwesend:", anwesendpanel);
		fillAnwesend(anwesendpanel, anwesend, g);
		groupbox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Switching group rebuilds the attendance list; pack() then resizes the dialog to
				// the new number of checkboxes.
				fillAnwesend(anwesendpanel, anwesend, groups.get(groupbox.getSelectedIndex()));
				pack();
			}
		});

		JPanel buttonpanel = NewGroupPopup.addButtonPanel(getContentPane(), topc, 8);
		NewGroupPopup.addButton(buttonpanel, "Gruppentermin anlegen").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The Stundensatz is passed as an extra text so it goes through the semicolon
				// check before its number format is tested.
				if (!felder.isKorrekt(NewGruppenTerminPopup.this, satzbox.getText())) {
					return;
				}
				if (!NewTerminPopup.isStundensatzKorrekt(satzbox.getText())) {
					NewGroupPopup.showError(NewGruppenTerminPopup.this,
							"Bitte Stundensätze korrekt angeben (Entweder ganze Zahlen oder Dezimalzahlen mit Beistrich als Komma und zwei Nachkommastellen)!");
					return;
				}
				Gruppe gruppe = groups.get(groupbox.getSelectedIndex());
				// Only the group ID is set here; uebernehmen then fills date, time, duration and
				// notes from the fields.
				GruppenTermin gt = new GruppenTermin(null, null, null, null, gruppe.getID());
				felder.uebernehmen(gt);
				// newGruppenTermin runs before the loop, so each EinzelTermin reads gt.getId() as
				// it stands after that call.
				dbconnector.newGruppenTermin(gruppe, gt);
				for (Map.Entry<JCheckBox, Klient> eintrag : anwesend.entrySet()) {
					Klient k = eintrag.getValue();
					// Every listed participant gets an EinzelTermin, absent ones included with
					// anwesend false. All of them share the group's date, time, duration and
					// Stundensatz, start with status open and have empty notes.
					dbconnector.newTermin(k, new EinzelTermin(null, gt.getDatum(), gt.getUhrzeit(), gt.getDauer(), k.getID(), gt.getId(),
							satzbox.getText(), Termin.BEZAHLTSTATUS_OFFEN, eintrag.getKey().isSelected(), ""));
				}
				dispose();
			}
		});
		NewGroupPopup.addCloseButton(buttonpanel, "Abbrechen", this);

		pack();
		setLocation(getParent().getLocation());
		setVisible(true);
	}

	private void fillAnwesend(JPanel panel, Map<JCheckBox, Klient> anwesend, Gruppe gruppe) {
		// Both the panel and the map are cleared first, so no checkbox of the previous group
		// survives; all new boxes start checked.
		panel.removeAll();
		anwesend.clear();
		for (Klient k : gruppe.getTeilnehmer()) {
			JCheckBox checkbox = new JCheckBox(k.getFullName(), true);
			panel.add(checkbox);
			anwesend.put(checkbox, k);
		}
		panel.revalidate();
	}

	/**
	 * Datum, Uhrzeit, Dauer und Doku eines Termins mit ihren Prüfungen, auch für
	 * GroupOverviewWindow.
	 */
	static class TerminFelder {
		/**
		 * setTermin(null) reads from this blank GruppenTermin, so a null termin empties the fields
		 * instead of leaving them unchanged.
		 */
		private static final Termin LEER = new GruppenTermin(null, "", "", "", "");
		final JDatePickerImpl datum = DateFormatter.createDatePicker("");
		final JTextField uhrzeit = new JTextField();
		final JTextField dauer = new JTextField();
		final JTextArea doku = new JTextArea(5, 30);

		TerminFelder(Container c, GridBagConstraints topc, int y, String datumlabel, int dokuzeile) {
			NewGroupPopup.addRow(c, topc, y, datumlabel, datum);
			NewGroupPopup.addRow(c, topc, y + 1, "Uhrzeit:", uhrzeit);
			NewGroupPopup.addRow(c, topc, y + 2, "Dauer (min):", dauer);
			// Line wrap keeps long notes inside the 30-column area instead of scrolling sideways.
			doku.setLineWrap(true);
			NewGroupPopup.addRow(c, topc, dokuzeile, "Doku:", new JScrollPane(doku));
		}

		// null leert die felder
		void setTermin(Termin t) {
			if (t == null) {
				t = LEER;
			}
			datum.getJFormattedTextField().setText(t.getDatum());
			uhrzeit.setText(t.getUhrzeit());
			dauer.setText(t.getDauer());
			doku.setText(t.getDoku());
		}

		// datum nötig, keine strichpunkte (außer in der doku)
		boolean isKorrekt(Component parent, String... weitere) {
			// Only the date is required. The two semicolon checks chain with &&, so at most one
			// error dialog appears, and the notes are never checked.
			if (datum.getJFormattedTextField().getText().equals("")) {
				NewGroupPopup.showError(parent, "Bitte Datum eintragen!");
				return false;
			}
			return !NewGroupPopup.hasStrichpunkt(parent, datum.getJFormattedTextField().getText(), uhrzeit.getText(), dauer.getText())
					&& !NewGroupPopup.hasStrichpunkt(parent, weitere);
		}

		void uebernehmen(Termin t) {
			t.setDatum(datum.getJFormattedTextField().getText());
			t.setUhrzeit(uhrzeit.getText());
			t.setDauer(dauer.getText());
			t.setDoku(doku.getText());
		}
	}
}
