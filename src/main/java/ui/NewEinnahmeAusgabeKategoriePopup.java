/*
 * Shows a dialog that creates a new income or expense category or edits an existing one. The
 * constructor loads the category when an id is given, and initialize then builds the form, fills
 * it from the loaded object and opens the dialog. Saving either inserts a new category through
 * DBConnector or writes the edited fields back into the loaded object and updates it. The einnahme
 * flag is passed unchanged to every DBConnector call.
 */
package ui;

import database.DBConnector;

import dataobjects.EinkunftAusgabeKategorie;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewEinnahmeAusgabeKategoriePopup extends JDialog {

	private DBConnector dbconnector;
	private static final long serialVersionUID = 1L;
	private boolean einnahme;
	/**
	 * Null means create mode. Non-null means edit mode and sets the title, the button text and the
	 * prefilled fields.
	 */
	private EinkunftAusgabeKategorie eaobject;

	public NewEinnahmeAusgabeKategoriePopup(Window owner,
			String message, Dialog.ModalityType type, DBConnector connector, String id, boolean einnahme) {
		super(owner, message, type);
		this.dbconnector = connector;
		this.einnahme = einnahme;
		// Must run before initialize, which reads eaobject to choose between create and edit mode.
		if(id != null){
			eaobject = dbconnector.getEinkuenfteOderAusgabeKategorieByID(id, einnahme);
		}
		
		initialize();
	}

	private void initialize() {
		getContentPane().setLayout(new GridBagLayout());
		// One constraints object is reused for every component. GridBagLayout copies the
		// constraints on add, so later changes to topc do not move components already placed.
		GridBagConstraints topc = new GridBagConstraints();
		topc.fill = GridBagConstraints.HORIZONTAL;
		topc.gridx = 0;
		topc.gridy = 0;
		topc.gridwidth = 2;
		JLabel title = new JLabel("Neuer Eintrag");
		if (eaobject != null) {
			title.setText("Eintrag bearbeiten");
		}
		title.setLocation(10, 10);
		title.setSize(200, 40);
		title.setFont(new Font(null, Font.BOLD, 20));
		getContentPane().add(title, topc);
		JLabel namelabel = new JLabel("Name:");
		final JTextField namebox = new JTextField();
		topc.insets = new Insets(2, 10, 2, 10);
		topc.gridwidth = 1;
		topc.weightx = 0.2;
		topc.weighty = 0.2;
		topc.gridx = 0;
		topc.gridy = 1;
		getContentPane().add(namelabel, topc);
		topc.weightx = 0.8;
		topc.weighty = 0.8;
		topc.gridx = 1;
		getContentPane().add(namebox, topc);

		JLabel beschreibunglabel = new JLabel("Beschreibung:");
		final JTextField beschreibungfield = new JTextField();
		topc.gridx = 0;
		topc.gridy = 2;
		topc.weightx = 0.2;
		topc.weighty = 0.2;
		getContentPane().add(beschreibunglabel, topc);
		topc.weightx = 0.8;
		topc.weighty = 0.8;
		topc.gridx = 1;
		getContentPane().add(beschreibungfield, topc);

		final JCheckBox inactivecheckbox = new JCheckBox("Archiviert");
		topc.gridx = 0;
		topc.gridy = 3;
		topc.weightx = 0.2;
		topc.weighty = 0.2;
		getContentPane().add(inactivecheckbox, topc);

		if (eaobject != null) {
			namebox.setText(eaobject.getBezeichnung());
			beschreibungfield.setText(eaobject.getBeschreibung());
			inactivecheckbox.setSelected(eaobject.isArchiviert());
		}

		topc.gridwidth = 2;
		topc.gridy = 4;
		topc.gridx = 0;
		topc.insets = new Insets(15, 15, 15, 15);
		final JPanel buttonpanel = new JPanel(new GridBagLayout());
		getContentPane().add(buttonpanel, topc);

		// Buttons
		topc.gridy = 0;
		// The buttons sit in their own panel with its own grid, so the row index starts again at
		// zero.
		topc.gridx = 0;
		topc.gridwidth = 1;
		topc.insets = new Insets(10, 10, 10, 10);
		JButton anlegen = new JButton("Eintrag anlegen");
		if (eaobject != null) {
			anlegen.setText("Eintrag speichern");
		}
		buttonpanel.add(anlegen, topc);
		anlegen.setPreferredSize(new Dimension(200, 30));
		anlegen.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Only the exact empty string is rejected; a name made only of spaces passes.
				if (namebox.getText().equals("")) {
					JOptionPane.showMessageDialog(NewEinnahmeAusgabeKategoriePopup.this,
							"Bitte Name eintragen!", "Fehler",
							JOptionPane.ERROR_MESSAGE);
				} else {
					if (eaobject == null) {
						// A new category gets a null ID before it is handed to
						// newEinnahmeOderAusgabeKategorie.
						EinkunftAusgabeKategorie eak = new EinkunftAusgabeKategorie(
								null, namebox.getText(), beschreibungfield
										.getText(), inactivecheckbox
										.isSelected());
						dbconnector.newEinnahmeOderAusgabeKategorie(eak, einnahme);
					} else {
						eaobject.setBezeichnung(namebox.getText());
						eaobject.setBeschreibung(beschreibungfield.getText());
						eaobject.setArchiviert(inactivecheckbox.isSelected());
						dbconnector.updateEinnahmeOderAusgabeKategorie(eaobject, einnahme);
					}

					// The dialog closes only after a save; a failed name check leaves it open for
					// correction.
					setVisible(false);
					dispose();
				}
			}
		});

		JButton abbrechen = new JButton("Abbrechen");
		abbrechen.setPreferredSize(new Dimension(200, 30));
		topc.gridx = 1;
		buttonpanel.add(abbrechen, topc);
		abbrechen.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});

		// Because initialize runs inside the constructor, setVisible(true) on a modal dialog
		// blocks until the dialog closes, so the constructor returns only then. The dialog opens
		// at the owner window's top-left corner.
		pack();
		setLocation(getParent().getLocation());
		setVisible(true);
	}

}
