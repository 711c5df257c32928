/*
 * Builds a dialog for one client with two panels side by side. The left panel edits the client's
 * data through KlientFelder and stores it with updateClient. The right panel lists the client's
 * sessions from getAllTermine and edits or deletes the selected one through TerminFelder.
 * fillTable rebuilds termine and the table rows together, and getSelectedTermin uses the selected
 * row as an index into termine. After each change the list is reloaded and the edited session is
 * reselected by id. setVisible is the last step, so with a modal type the constructor waits until
 * the dialog closes.
 */
package ui;

import database.DBConnector;

import dataobjects.termin.EinzelTermin;
import dataobjects.termintraeger.Klient;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import utils.HeaderlessTable;

/**
 * Übersicht einer KlientIn: ihre Daten, ihre Termine (auch die aus Gruppenterminen) und der
 * ausgewählte Termin, jeweils bearbeitbar.
 */
public class KlientOverviewWindow extends JDialog {

	private DBConnector dbconnector;
	private Klient k;
	/**
	 * Starts empty rather than null. fillTable replaces it on each reload, in the same order as
	 * the table rows.
	 */
	private ArrayList<EinzelTermin> termine = new ArrayList<>();
	/**
	 * Eight columns: the seven cells of EinzelTermin.toArray plus a group marker. Column 0 holds
	 * the id and is hidden.
	 */
	private DefaultTableModel model = new DefaultTableModel(0, 8);
	private HeaderlessTable table = new HeaderlessTable(model);
	private static final long serialVersionUID = 1L;

	public KlientOverviewWindow(Window owner, String message, Dialog.ModalityType type, DBConnector connector, Klient k, String preselectedterminid) {
		super(owner, message, type);
		dbconnector = connector;
		this.k = k;
		initialize(preselectedterminid);
	}

	private void initialize(String preselectedterminid) {
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints topc = new GridBagConstraints();

		// links: daten der KlientIn
		JPanel klientpanel = new JPanel(new GridBagLayout());
		NewGroupPopup.addTitle(klientpanel, topc, k.getFullName());
		KlientFelder klientfelder = new KlientFelder(klientpanel, topc, 1, dbconnector, k);
		NewGroupPopup.addButton(NewGroupPopup.addButtonPanel(klientpanel, topc, 9), "KlientIn speichern").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Values are written into k only after isKorrekt passes, so rejected input leaves
				// the object unchanged.
				if (klientfelder.isKorrekt(KlientOverviewWindow.this)) {
					klientfelder.writeTo(k);
					dbconnector.updateClient(k);
				}
			}
		});

		// rechts: termine (spalte 0 enthält die id und wird nicht angezeigt) und der ausgewählte termin
		JPanel terminpanel = new JPanel(new GridBagLayout());
		NewGroupPopup.addTitle(terminpanel, topc, "Termine");
		table.setDefaultEditor(Object.class, null);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Removing column 0 from the view hides the id, while the model keeps it for each row.
		table.getColumnModel().removeColumn(table.getColumnModel().getColumn(0));
		JScrollPane scrollpane = new JScrollPane(table);
		scrollpane.setPreferredSize(new Dimension(700, 200));
		topc.gridy = 1;
		// The table spans two grid columns at row 1, below the title.
		topc.gridwidth = 2;
		terminpanel.add(scrollpane, topc);
		TerminFelder terminfelder = new TerminFelder(terminpanel, topc, 2, "Termindatum:");
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Events fired while a selection is still changing are skipped, so the fields are
				// filled once per change.
				if (!e.getValueIsAdjusting()) {
					// With no row selected, the fields are filled from an empty EinzelTermin. Its
					// list constructor pads every field with "" and sets anwesend false, which
					// clears the form.
					terminfelder.fill(getSelectedTermin() == null ? new EinzelTermin(new ArrayList<String>()) : getSelectedTermin());
				}
			}
		});
		JPanel buttonpanel = NewGroupPopup.addButtonPanel(terminpanel, topc, 9);
		NewGroupPopup.addButton(buttonpanel, "Termin speichern").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EinzelTermin t = getSelectedTermin();
				if (t == null) {
					NewGroupPopup.showError(KlientOverviewWindow.this, "Bitte Termin auswählen!");
				} else if (terminfelder.isKorrekt(KlientOverviewWindow.this)) {
					terminfelder.writeTo(t);
					// The changed session goes to updateTerminInternal. The table is then reloaded
					// and the same session reselected by id.
					dbconnector.updateTerminInternal(t);
					fillTable(t.getId());
				}
			}
		});
		NewGroupPopup.addButton(buttonpanel, "Termin löschen").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EinzelTermin t = getSelectedTermin();
				if (t == null) {
					NewGroupPopup.showError(KlientOverviewWindow.this, "Bitte Termin auswählen!");
				} else {
					dbconnector.deleteTermin(t);
					// null equals no id, so no row is selected after the delete.
					fillTable(null);
				}
			}
		});
		fillTable(preselectedterminid);

		// The two panels get separate constraints, anchored to the top with a 10-pixel margin. No
		// grid column is set, so they are placed in the order added: client panel on the left,
		// sessions on the right.
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(10, 10, 10, 10);
		getContentPane().add(klientpanel, c);
		getContentPane().add(terminpanel, c);
		NewGroupPopup.addCloseButton(NewGroupPopup.addButtonPanel(getContentPane(), topc, 1), "Schließen", this);

		pack();
		setLocation(getParent().getLocation());
		setVisible(true);
	}

	private EinzelTermin getSelectedTermin() {
		// -1 means nothing is selected. Otherwise the selected row is used directly as an index
		// into termine.
		return table.getSelectedRow() == -1 ? null : termine.get(table.getSelectedRow());
	}

	// lädt die termine neu und wählt den mit der id selectid aus
	private void fillTable(String selectid) {
		termine = dbconnector.getAllTermine(k);
		model.setRowCount(0);
		for (EinzelTermin t : termine) {
			// toArray returns seven cells, and copyOf pads the row to eight with null. Cell 7 is
			// then set to "Gruppe" when g_id is non-empty, or "" for a single session.
			String[] row = Arrays.copyOf(t.toArray(), 8);
			row[7] = t.getG_id().equals("") ? "" : "Gruppe";
			model.addRow(row);
			if (t.getId().equals(selectid)) {
				table.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
				// Scrolls the reselected row into view, since in a long list it could lie outside
				// the visible area.
				table.scrollRectToVisible(table.getCellRect(model.getRowCount() - 1, 0, true));
			}
		}
	}
}
