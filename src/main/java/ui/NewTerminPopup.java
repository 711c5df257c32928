/*
 * Creates a single appointment for a chosen client, and holds the Stundensatz format rule that the
 * invoice and group popups also call. The dialog prefills a new EinzelTermin, lets the
 * package-level TerminFelder block load it with fill, and on confirm runs isKorrekt and writeTo.
 * It then sets the client ID before calling newTermin. TerminFelder keeps the status combo and the
 * BEZAHLTSTATUS list parallel: fill maps a stored status to a combo index, and writeTo maps the
 * index back.
 */
package ui;

import database.DBConnector;

import dataobjects.termin.EinzelTermin;
import dataobjects.termin.Termin;
import dataobjects.termintraeger.Klient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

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
 * Neuer Termin für eine KlientIn (k vorausgewählt, falls nicht null).
 */
public class NewTerminPopup extends JDialog {

	private DBConnector dbconnector;
	private ArrayList<Klient> clients;
	private Klient k;
	private static final long serialVersionUID = 1L;

	public NewTerminPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector, ArrayList<Klient> clients, Klient k) {
		super(owner, message, type);
		dbconnector = connector;
		this.clients = clients;
		this.k = k;
		initialize();
	}

	private void initialize() {
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints topc = new GridBagConstraints();
		NewGroupPopup.addTitle(getContentPane(), topc, "Neuer Termin");

		// The combo holds Klient objects from a copy of clients, and the renderer shows
		// getFullName instead of toString.
		JComboBox<Klient> klientbox = new JComboBox<>(new Vector<>(clients));
		NewClientPopup.setRenderer(klientbox, Klient::getFullName);
		if (k != null) {
			klientbox.setSelectedItem(k);
		}
		NewGroupPopup.addRow(getContentPane(), topc, 1, "KlientIn:", klientbox);
		// Rows run from Datum at 2 to Doku at 8 (y to y + 6), so the button panel takes row 9.
		TerminFelder felder = new TerminFelder(getContentPane(), topc, 2, "Datum:");
		// Prefills today, the current whole hour (e.g. 14:37 gives "14:00") and the default
		// Stundensatz. The two empty ID arguments leave the client unset and the group ID empty,
		// so fill keeps every field editable.
		EinzelTermin et = new EinzelTermin(null, LocalDate.now().toString(), String.format("%02d:00", LocalTime.now().getHour()), "50", "", "",
				"" + Pelredex.STANDARDSATZ, Termin.BEZAHLTSTATUS_OFFEN, true, "");
		felder.fill(et);

		JPanel buttonpanel = NewGroupPopup.addButtonPanel(getContentPane(), topc, 9);
		NewGroupPopup.addButton(buttonpanel, "Termin anlegen").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (felder.isKorrekt(NewTerminPopup.this)) {
					Klient kl = (Klient) klientbox.getSelectedItem();
					felder.writeTo(et);
					// The client ID is taken from the box only now, so a client chosen just before
					// confirming is the one stored.
					et.setK_id(kl.getID());
					dbconnector.newTermin(kl, et);
					dispose();
				}
			}
		});
		NewGroupPopup.addCloseButton(buttonpanel, "Abbrechen", this);

		pack();
		setLocation(getParent().getLocation());
		setVisible(true);
	}

	/**
	 * The Stundensatz rule of NewEinnahmeAusgabePopup: digits with at most one comma, which must
	 * be followed by one or two decimals ("60", "45,50").
	 */
	public static boolean isStundensatzKorrekt(String satz) {
		int komma = satz.indexOf(',');
		// "60" has no comma and passes; "45,50" has its comma at length − 3 and "45,5" at length −
		// 2, so both pass. "45," and "" fail, and so do letters or a second comma, which the
		// pattern excludes.
		return !satz.equals("") && satz.matches("[0-9]*,?[0-9]*") && (komma == -1 || komma == satz.length() - 2 || komma == satz.length() - 3);
	}
}

/**
 * Die Felder eines EinzelTermins (zeilen y bis y+6), für NewTerminPopup und KlientOverviewWindow.
 */
class TerminFelder {
	private JDatePickerImpl datum = DateFormatter.createDatePicker("");
	private JTextField uhrzeit = new JTextField();
	private JTextField dauer = new JTextField();
	private JTextField satz = new JTextField();
	private JComboBox<String> status = new JComboBox<>(Termin.BEZAHLTSTATUS_NAMEN);
	private JCheckBox anwesend = new JCheckBox("anwesend");
	private JTextArea doku = new JTextArea(8, 30);

	TerminFelder(Container c, GridBagConstraints topc, int y, String datumlabel) {
		NewGroupPopup.addRow(c, topc, y, datumlabel, datum);
		NewGroupPopup.addRow(c, topc, y + 1, "Uhrzeit:", uhrzeit);
		NewGroupPopup.addRow(c, topc, y + 2, "Dauer:", dauer);
		NewGroupPopup.addRow(c, topc, y + 3, "Stundensatz:", satz);
		// No status is selected until fill sets one.
		status.setSelectedIndex(-1);
		NewGroupPopup.addRow(c, topc, y + 4, "Status:", status);
		// The checkbox reuses the constraints left by the previous addRow (gridx 1, weightx 0.8),
		// so it sits in the field column of row y + 5 without a label.
		topc.gridy = y + 5;
		c.add(anwesend, topc);
		doku.setLineWrap(true);
		doku.setWrapStyleWord(true);
		NewGroupPopup.addRow(c, topc, y + 6, "Doku:", new JScrollPane(doku));
	}

	// datum, uhrzeit und dauer eines gruppentermins legt die gruppe fest
	void fill(EinzelTermin t) {
		datum.getJFormattedTextField().setText(t.getDatum());
		uhrzeit.setText(t.getUhrzeit());
		dauer.setText(t.getDauer());
		satz.setText(t.getStundensatz());
		// indexOf maps the stored status to its position, so BEZAHLTSTATUS and BEZAHLTSTATUS_NAMEN
		// must list the same states in the same order; an unknown status gives index -1, which
		// means no selection.
		status.setSelectedIndex(Arrays.asList(Termin.BEZAHLTSTATUS).indexOf(t.getBezahltStatus()));
		anwesend.setSelected(t.isAnwesend());
		doku.setText(t.getDoku());
		// An empty group ID marks an individual appointment, which keeps all fields editable.
		boolean einzeln = t.getG_id().equals("");
		// Disabling each child component of the picker blocks both its text field and its button.
		for (Component x : datum.getComponents()) {
			x.setEnabled(einzeln);
		}
		uhrzeit.setEditable(einzeln);
		dauer.setEditable(einzeln);
	}

	// die doku darf strichpunkte enthalten (eigene spalte)
	boolean isKorrekt(Component parent) {
		if (datum.getJFormattedTextField().getText().equals("")) {
			NewGroupPopup.showError(parent, "Bitte Datum eintragen!");
			return false;
		}
		// Doku is not passed, so only these four fields are tested; the checks run in sequence and
		// return at the first failure.
		if (NewGroupPopup.hasStrichpunkt(parent, datum.getJFormattedTextField().getText(), uhrzeit.getText(), dauer.getText(), satz.getText())) {
			return false;
		}
		if (!NewTerminPopup.isStundensatzKorrekt(satz.getText())) {
			NewGroupPopup.showError(parent, "Bitte Stundensätze korrekt angeben (Entweder ganze Zahlen oder Dezimalzahlen mit Beistrich als Komma und zwei Nachkommastellen)!");
			return false;
		}
		return true;
	}

	void writeTo(EinzelTermin t) {
		t.setDatum(datum.getJFormattedTextField().getText());
		t.setUhrzeit(uhrzeit.getText());
		t.setDauer(dauer.getText());
		t.setStundensatz(satz.getText());
		// Maps the combo index back to the stored status value through the parallel array.
		t.setBezahltStatus(Termin.BEZAHLTSTATUS[status.getSelectedIndex()]);
		t.setAnwesend(anwesend.isSelected());
		t.setDoku(doku.getText());
	}
}
