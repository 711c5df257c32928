/*
 * Builds a dialog for one group. The upper part edits the group's name and members, and the lower
 * part lists the group's sessions in a table and edits or deletes the selected one. fillTable
 * reloads termine and adds one row per session in the same order, and getSelectedTermin uses the
 * selected row as an index into termine. After each change the table is reloaded and the edited
 * session is reselected by id. setVisible is the last step of initialize, so with a modal type the
 * constructor waits until the dialog closes.
 */
package ui;

import database.DBConnector;

import dataobjects.termin.GruppenTermin;
import dataobjects.termintraeger.Gruppe;
import dataobjects.termintraeger.Klient;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import utils.HeaderlessTable;

/**
 * Übersicht einer Gruppe: Name und TeilnehmerInnen bearbeiten, ihre Gruppentermine bearbeiten
 * oder löschen.
 */
public class GroupOverviewWindow extends JDialog {

	private DBConnector dbconnector;
	private Gruppe g;
	private String preselectedterminid;
	/**
	 * Sessions in table row order. The list is replaced on every fillTable.
	 */
	private ArrayList<GruppenTermin> termine;
	// spalte 0 enthält die id und wird nicht angezeigt
	private DefaultTableModel model = new DefaultTableModel(0, 5);
	private HeaderlessTable table = new HeaderlessTable(model);
	private static final long serialVersionUID = 1L;

	public GroupOverviewWindow(Window owner, String message, Dialog.ModalityType type, DBConnector connector, Gruppe g,
			String preselectedterminid) {
		super(owner, message, type);
		dbconnector = connector;
		this.g = g;
		this.preselectedterminid = preselectedterminid;
		initialize();
	}

	private void initialize() {
		Container c = getContentPane();
		c.setLayout(new GridBagLayout());
		GridBagConstraints topc = new GridBagConstraints();
		NewGroupPopup.addTitle(c, topc, "Übersicht Gruppe");

		// gruppe
		JTextField namebox = new JTextField(g.getGruppenname());
		NewGroupPopup.addRow(c, topc, 1, "Gruppenname:", namebox);
		// LinkedHashMap keeps the checkboxes in insertion order. The save handler reads the chosen
		// clients from it through getSelectedClients.
		Map<JCheckBox, Klient> checkboxen = new LinkedHashMap<>();
		NewGroupPopup.addRow(c, topc, 2, "TeilnehmerInnen:", NewGroupPopup.createTeilnehmerPanel(dbconnector, g.getTeilnehmer(), checkboxen));
		NewGroupPopup.addButton(NewGroupPopup.addButtonPanel(c, topc, 3), "Gruppe speichern").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The group object is changed and handed to updateGroup only after the name check
				// passes; otherwise nothing is changed.
				if (NewGroupPopup.isNameKorrekt(GroupOverviewWindow.this, namebox.getText())) {
					g.setGruppenname(namebox.getText());
					g.setTeilnehmer(NewGroupPopup.getSelectedClients(checkboxen));
					dbconnector.updateGroup(g);
				}
			}
		});

		// gruppentermine
		table.setDefaultEditor(Object.class, null);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Removing column 0 from the column model hides the id from view, while the model still
		// holds it in column 0.
		table.getColumnModel().removeColumn(table.getColumnModel().getColumn(0));
		JScrollPane pane = new JScrollPane(table);
		pane.setPreferredSize(new Dimension(350, 150));
		NewGroupPopup.addRow(c, topc, 4, "Gruppentermine:", pane);
		NewGruppenTerminPopup.TerminFelder felder = new NewGruppenTerminPopup.TerminFelder(c, topc, 5, "Termindatum:", 8);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Called for every selection event. getSelectedTermin returns null when no row is
				// selected, and that null is passed on as is.
				felder.setTermin(getSelectedTermin());
			}
		});

		JPanel buttonpanel = NewGroupPopup.addButtonPanel(c, topc, 9);
		NewGroupPopup.addButton(buttonpanel, "Termin speichern").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GruppenTermin gt = getSelectedTermin();
				// The field values are written into the selected object only after both the
				// selection check and the field check pass.
				if (isAusgewaehlt(gt) && felder.isKorrekt(GroupOverviewWindow.this)) {
					felder.uebernehmen(gt);
					dbconnector.updateGruppenTermin(gt);
					// Reloading and reselecting by id keeps the same session selected even if its
					// position in the reloaded list changes.
					fillTable(gt.getId());
				}
			}
		});
		NewGroupPopup.addButton(buttonpanel, "Termin löschen").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GruppenTermin gt = getSelectedTermin();
				if (isAusgewaehlt(gt)) {
					// löscht auch die EinzelTermine der TeilnehmerInnen
					dbconnector.deleteGruppenTermin(gt);
					// null equals no id, so no row is selected after the delete.
					fillTable(null);
				}
			}
		});
		NewGroupPopup.addCloseButton(buttonpanel, "Schließen", this);

		// This must run before setVisible, which with a modal type blocks. A null preselected id
		// selects nothing.
		fillTable(preselectedterminid);
		pack();
		// getParent() is the owner, so the dialog opens at the owner's position.
		setLocation(getParent().getLocation());
		setVisible(true);
	}

	// lädt die gruppentermine neu und wählt den mit der id selectid aus
	private void fillTable(String selectid) {
		// The list is reloaded from the connector on each call, so termine and the rows stay in
		// step.
		termine = dbconnector.getGruppenTermine(g);
		model.setRowCount(0);
		for (GruppenTermin gt : termine) {
			model.addRow(new String[] { gt.getId(), gt.getDatum(), gt.getUhrzeit(), gt.getDauer() + " min",
					gt.getTeilnehmer().size() + " TeilnehmerInnen" });
			if (gt.getId().equals(selectid)) {
				// The row just added has index count minus one: the third added row gets index 2.
				table.setRowSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
			}
		}
	}

	private GruppenTermin getSelectedTermin() {
		// -1 means nothing is selected. Otherwise the selected row is used directly as an index
		// into termine.
		return table.getSelectedRow() == -1 ? null : termine.get(table.getSelectedRow());
	}

	/**
	 * Shows an error when nothing is selected and returns whether gt is set, so callers can test
	 * and warn in one step.
	 */
	private boolean isAusgewaehlt(GruppenTermin gt) {
		if (gt == null) {
			NewGroupPopup.showError(this, "Bitte Termin auswählen!");
		}
		return gt != null;
	}
}
