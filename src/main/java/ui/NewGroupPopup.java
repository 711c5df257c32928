/*
 * Creates a new group from a name and a checkbox list of clients, and provides the static
 * GridBagLayout and validation helpers that the other popups in this package call. Every layout
 * helper mutates the caller's single GridBagConstraints object and sets only the fields it needs,
 * so values such as fill and weightx carry over from one call to the next. The validators show an
 * error dialog themselves and return a boolean, so callers can chain them with && and only the
 * first problem is reported.
 */
package ui;

import database.DBConnector;

import dataobjects.termintraeger.Gruppe;
import dataobjects.termintraeger.Klient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Neue Gruppe: Name und TeilnehmerInnen aus den aktiven KlientInnen. Enthält auch die
 * Formular-Hilfen der anderen Gruppenfenster.
 */
public class NewGroupPopup extends JDialog {

	private DBConnector dbconnector;
	private static final long serialVersionUID = 1L;

	public NewGroupPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector) {
		super(owner, message, type);
		dbconnector = connector;
		initialize();
	}

	private void initialize() {
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints topc = new GridBagConstraints();
		addTitle(getContentPane(), topc, "Neue Gruppe");

		JTextField namebox = new JTextField();
		addRow(getContentPane(), topc, 1, "Gruppenname:", namebox);
		// A LinkedHashMap keeps the checkboxes in display order, so getSelectedClients returns the
		// chosen clients in the order they are listed.
		Map<JCheckBox, Klient> checkboxen = new LinkedHashMap<>();
		// With an empty participant list no box is pre-checked, and clients marked abgeschlossen
		// are left out.
		addRow(getContentPane(), topc, 2, "TeilnehmerInnen:", createTeilnehmerPanel(dbconnector, new ArrayList<Klient>(), checkboxen));

		JPanel buttonpanel = addButtonPanel(getContentPane(), topc, 3);
		addButton(buttonpanel, "Gruppe anlegen").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the name is validated; an empty selection creates a group without
				// participants.
				if (isNameKorrekt(NewGroupPopup.this, namebox.getText())) {
					dbconnector.newGroup(new Gruppe(null, namebox.getText(), getSelectedClients(checkboxen), false));
					dispose();
				}
			}
		});
		addCloseButton(buttonpanel, "Abbrechen", this);

		pack();
		setLocation(getParent().getLocation());
		setVisible(true);
	}

	// fetter titel in zeile 0
	static void addTitle(Container c, GridBagConstraints topc, String text) {
		JLabel title = new JLabel(text);
		// A null font name gives the default logical font, here bold at 20 points.
		title.setFont(new Font(null, Font.BOLD, 20));
		topc.fill = GridBagConstraints.HORIZONTAL;
		topc.gridx = 0;
		topc.gridy = 0;
		// gridwidth 2 spans the label and field columns; addRow sets it back to 1.
		topc.gridwidth = 2;
		topc.insets = new Insets(10, 10, 10, 10);
		c.add(title, topc);
	}

	// zeile aus label und feld, das feld direkt nach dem label
	static void addRow(Container c, GridBagConstraints topc, int y, String label, Component field) {
		topc.fill = GridBagConstraints.HORIZONTAL;
		topc.gridy = y;
		topc.gridwidth = 1;
		topc.insets = new Insets(2, 10, 2, 10);
		topc.gridx = 0;
		topc.weightx = 0.2;
		c.add(new JLabel(label), topc);
		topc.gridx = 1;
		topc.weightx = 0.8;
		c.add(field, topc);
	}

	/**
	 * fill and weightx are left as the previous call set them; gridwidth 2 lets the panel span
	 * both columns.
	 */
	static JPanel addButtonPanel(Container c, GridBagConstraints topc, int y) {
		JPanel buttonpanel = new JPanel();
		topc.gridx = 0;
		topc.gridy = y;
		topc.gridwidth = 2;
		topc.insets = new Insets(15, 15, 15, 15);
		c.add(buttonpanel, topc);
		return buttonpanel;
	}

	static JButton addButton(JPanel buttonpanel, String text) {
		JButton button = new JButton(text);
		// Every button gets the same 200 by 30 preferred size, so all buttons in a panel are
		// equally sized.
		button.setPreferredSize(new Dimension(200, 30));
		buttonpanel.add(button);
		return button;
	}

	// knopf, der das fenster schließt
	static void addCloseButton(JPanel buttonpanel, String text, final Window window) {
		addButton(buttonpanel, text).addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				window.dispose();
			}
		});
	}

	// je aktive KlientIn und TeilnehmerIn eine checkbox (TeilnehmerInnen angehakt)
	static JScrollPane createTeilnehmerPanel(DBConnector dbconnector, ArrayList<Klient> teilnehmer, Map<JCheckBox, Klient> checkboxen) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// Membership is decided by comparing IDs, so a participant matches its client entry even
		// when the two are separate objects; each client costs one pass over teilnehmer.
		for (Klient k : dbconnector.getClients()) {
			boolean dabei = false;
			for (Klient t : teilnehmer) {
				if (t.getID().equals(k.getID())) {
					dabei = true;
				}
			}
			// A client is listed if already a participant or not abgeschlossen, so existing
			// participants stay visible and checked even after being closed.
			if (dabei || !k.isAbgeschlossen()) {
				JCheckBox checkbox = new JCheckBox(k.getFullName(), dabei);
				panel.add(checkbox);
				checkboxen.put(checkbox, k);
			}
		}
		JScrollPane pane = new JScrollPane(panel);
		pane.setPreferredSize(new Dimension(350, 120));
		return pane;
	}

	static ArrayList<Klient> getSelectedClients(Map<JCheckBox, Klient> checkboxen) {
		ArrayList<Klient> selected = new ArrayList<>();
		for (Map.Entry<JCheckBox, Klient> eintrag : checkboxen.entrySet()) {
			if (eintrag.getKey().isSelected()) {
				selected.add(eintrag.getValue());
			}
		}
		return selected;
	}

	/**
	 * Only the exact empty string is rejected here; " " passes and is then only tested for
	 * semicolons.
	 */
	static boolean isNameKorrekt(Component parent, String name) {
		if (name.equals("")) {
			showError(parent, "Bitte Name eintragen!");
			return false;
		}
		return !hasStrichpunkt(parent, name);
	}

	// fehlermeldung, falls ein text einen strichpunkt enthält
	static boolean hasStrichpunkt(Component parent, String... texte) {
		// Stops at the first text containing a semicolon, so one dialog is shown however many
		// fields are affected; with no texts at all it returns false.
		for (String text : texte) {
			if (text.contains(";")) {
				showError(parent, "Datenfehler dürfen keine Strichpunkte enthalten!");
				return true;
			}
		}
		return false;
	}

	static void showError(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, "Fehler", JOptionPane.ERROR_MESSAGE);
	}
}
