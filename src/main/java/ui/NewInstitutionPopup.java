/*
 * Shows a form dialog that creates or edits either an institution or a billing address
 * (Rechnungsadresse), both held as Institution objects and stored through DBConnector. The
 * constructor loads an existing record when an id is given, then initialize builds a GridBagLayout
 * form, wires the save and cancel buttons, fills the fields from the loaded record and shows the
 * dialog. Saving rejects an empty name or any semicolon, then either inserts a new record or
 * updates the loaded one in place, and closes the dialog. The archived state is kept as an
 * Adresszusatz of "x", and only admin options expose it.
 */
package ui;

import database.DBConnector;

import dataobjects.Institution;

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

public class NewInstitutionPopup extends JDialog {

	private DBConnector dbconnector;
	/**
	 * Null means the dialog creates a new record; non-null means it edits this loaded record, and
	 * the title, button text and prefill all branch on it.
	 */
	Institution inst;
	private static final long serialVersionUID = 1L;
	
	/**
	 * A null iid opens an empty form for a new record; institutionmode chooses between the
	 * institution and billing-address lookups, labels and store calls.
	 */
	public NewInstitutionPopup(Window owner,
			String message,
			Dialog.ModalityType type,
			DBConnector connector,
			String iid,
			boolean institutionmode) {
		super(owner,message,type);
		dbconnector = connector;
		if(iid != null) {
			if(institutionmode) {
				inst = dbconnector.getInstitution(iid);
			} else {
				inst = dbconnector.getRechnungsadresse(iid);
			}
		}
		// Must run after inst is loaded, because the labels and prefilled values depend on whether
		// inst is null.
		initialize(institutionmode);
	}

	private void initialize(boolean institutionmode) {
		getContentPane().setLayout(new GridBagLayout());
		
		// One constraints object is reused for every cell; GridBagLayout copies it on each add, so
		// later changes don't move components already placed, but every value not reset carries
		// over to the next add.
		GridBagConstraints topc = new GridBagConstraints();
		
		//TITLE
		topc.gridx = 0;
		topc.gridy = 0;
		topc.fill = GridBagConstraints.HORIZONTAL;
		topc.insets = new Insets(10,10,10,10);
		// The title spans columns 0 and 1 of the three-column grid.
		topc.gridwidth = 2;
		JLabel title = new JLabel("Neue Institution");
		// The default text is replaced first by the mode and then by edit mode, so editing a
		// billing address ends with "Rechnungsadresse bearbeiten".
		if(!institutionmode) { title.setText("Neue Rechnungsadresse"); }
		if(inst != null) {
			if(institutionmode) {
				title.setText("Institution bearbeiten");
			} else {
				title.setText("Rechnungsadresse bearbeiten");
			}
		}	
		title.setFont(new Font(null,Font.BOLD, 20));
		getContentPane().add(title,topc);
		
		//Namefeld
		JLabel namelabel = new JLabel("Name");
		JTextField namebox = new JTextField();
		topc.insets = new Insets(2,10,2,0);
		topc.weightx = 0.2;
		topc.weighty = 0.2;
		topc.gridx = 0;
		topc.gridy = 1;
		topc.gridwidth = 1;
		getContentPane().add(namelabel,topc);
		topc.weightx = 0.8;
		topc.weighty = 0.8;
		topc.gridx = 1;
		topc.gridwidth = 2;
		topc.insets = new Insets(2,10,2,10);
		getContentPane().add(namebox,topc);
		
		//Stasse+Nummerfeld
		JLabel strasselabel = new JLabel("Strasse, #:");
		JTextField strassebox = new JTextField();
		JTextField nummerbox = new JTextField();
		topc.gridx = 0;
		topc.gridy = 2;
		topc.gridwidth = 1;
		topc.weightx = 0.2;
		topc.weighty = 0.2;
		topc.insets = new Insets(2,10,2,0);
		getContentPane().add(strasselabel,topc);
		topc.gridx = 1;
		topc.weightx = 0.8;
		topc.weighty = 0.8;
		getContentPane().add(strassebox,topc);
		topc.gridx= 2;
		topc.weightx = 0.15;
		topc.weighty = 0.15;
		topc.insets = new Insets(2, 0, 2, 10);
		getContentPane().add(nummerbox,topc);
		
		//plz+ort
		JLabel ortlabel = new JLabel("PLZ, Ort:");
		JTextField plzbox = new JTextField();
		JTextField ortbox = new JTextField();
		// gridwidth is not reset here; it stays 1 from the street row, so postal code and town
		// each take one column.
		topc.gridy = 3;
		topc.gridx = 0;
		topc.weightx = 0.2;
		topc.weighty = 0.2;
		topc.insets = new Insets(2,10,2,0);
		getContentPane().add(ortlabel,topc);
		topc.gridx = 1;
		topc.weightx = 0.8;
		topc.weighty = 0.8;
		getContentPane().add(plzbox,topc);
		topc.gridx = 2;
		topc.weightx = 0.15;
		topc.weighty = 0.15;
		topc.insets = new Insets(2,0,2,10);
		getContentPane().add(ortbox,topc);
		
		//telefon
		JLabel telefonlabel = new JLabel("Telefon:");
		JTextField telefonbox = new JTextField();
		topc.gridy = 4;
		topc.gridx = 0;
		topc.gridwidth = 1;
		topc.weightx = 0.2;
		topc.weighty = 0.2;
		topc.insets = new Insets(2,10,2,0);
		getContentPane().add(telefonlabel,topc);
		topc.gridx = 1;
		topc.gridwidth = 2;
		topc.weightx = 0.8;
		topc.weighty = 0.8;
		topc.insets = new Insets(2,10,2,10);
		getContentPane().add(telefonbox,topc);
		
		//mail
		JLabel maillabel = new JLabel("eMail:");
		JTextField mailbox= new JTextField();
		topc.gridy = 5;
		topc.gridx = 0;
		topc.gridwidth = 1;
		topc.weightx = 0.2;
		topc.weighty = 0.2;
		topc.insets = new Insets(2,10,2,0);
		getContentPane().add(maillabel,topc);
		topc.gridx = 1;
		topc.gridwidth = 2;
		topc.weightx = 0.8;
		topc.weighty = 0.8;
		topc.insets = new Insets(2,10,2,10);
		getContentPane().add(mailbox,topc);
		
		//Anmerkung
		JLabel anmerkunglabel = new JLabel("Anmerkung:");
		JTextField anmerkungbox= new JTextField();
		topc.gridy = 6;
		topc.gridx = 0;
		topc.gridwidth = 1;
		topc.weightx = 0.2;
		topc.weighty = 0.2;
		topc.insets = new Insets(2,10,2,0);
		getContentPane().add(anmerkunglabel,topc);
		topc.gridx = 1;
		topc.gridwidth = 2;
		topc.weightx = 0.8;
		topc.weighty = 0.8;
		topc.insets = new Insets(2,10,2,10);
		getContentPane().add(anmerkungbox,topc);

		
		//Checkbox Archiviert (nur für Admins)
		JCheckBox inactivecheckbox = new JCheckBox("Archiviert");
		// The checkbox is always created but only added for institutions with admin options on;
		// otherwise it stays hidden and unselected unless the prefill below ticks it.
		if(institutionmode && dbconnector.isAdminOptionsEnabled()) {
			topc.gridy = 7;
			topc.gridx = 0;
			topc.gridwidth = 1;
			topc.weightx = 0.2;
			topc.weighty = 0.2;
			topc.insets = new Insets(2,10,2,0);
			getContentPane().add(inactivecheckbox,topc);
		}
		
		
		//Buttons
		JButton anlegen = new JButton("Institution anlegen");
		if(!institutionmode) { anlegen.setText("Rechnungsadresse anlegen"); }
		if(inst != null) { 
			if(institutionmode) {
				anlegen.setText("Institution speichern");
			} else {
				anlegen.setText("Rechnungsadresse speichern");
			}
		}
		// The button panel spans all three columns on row 8, below the optional checkbox row 7.
		topc.gridwidth = 3;
		topc.gridy = 8;
		topc.gridx = 0;
		topc.insets = new Insets(15, 15, 15, 15);
		JPanel buttonpanel = new JPanel(new GridBagLayout());
		getContentPane().add(buttonpanel,topc);
		// Coordinates from here on refer to the inner panel's own grid, so the buttons sit side by
		// side at columns 0 and 1 of row 0.
		topc.gridy = 0;
		topc.gridx = 0;
		topc.insets = new Insets(10,10,10,10);
		topc.gridwidth = 1;
		buttonpanel.add(anlegen,topc);
		anlegen.setPreferredSize(new Dimension(200,30));
		anlegen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the name is required; every other field may be left empty. On either error
				// the dialog stays open with the typed values kept.
				if(namebox.getText().equals("")) {
					JOptionPane.showMessageDialog(NewInstitutionPopup.this, "Bitte Name eintragen!", "Fehler", 
						    JOptionPane.ERROR_MESSAGE);
				} else
					//Abfangen falscher Zeichen
					if((!namebox.getText().equals("") && namebox.getText().contains(";")) ||
						(!strassebox.getText().equals("") &&strassebox.getText().contains(";")) ||
						(!nummerbox.getText().equals("") &&nummerbox.getText().contains(";")) ||
						(!mailbox.getText().equals("") &&mailbox.getText().contains(";")) ||
						(!anmerkungbox.getText().equals("") &&anmerkungbox.getText().contains(";")) ||
						(!plzbox.getText().equals("") &&plzbox.getText().contains(";")) ||
						(!ortbox.getText().equals("") &&ortbox.getText().contains(";")) ||
						(!telefonbox.getText().equals("") &&telefonbox.getText().contains(";"))) {
					
						// A semicolon anywhere in any of the eight fields, e.g. "Musterweg;2",
						// blocks saving and nothing is written.
						JOptionPane.showMessageDialog(NewInstitutionPopup.this, "Datenfehler dürfen keine Strichpunkte enthalten!", "Fehler", 
							    JOptionPane.ERROR_MESSAGE);
					} else {
					
					
					//NEUE INSTITUTION
					if(inst == null) {
						Institution institution = new Institution(null, 
								namebox.getText(), 
								strassebox.getText(), 
								nummerbox.getText(),
								plzbox.getText(),
								ortbox.getText(),
								"",
								telefonbox.getText(),
								mailbox.getText(),
								anmerkungbox.getText());
						
						//Falls ausgewählt, archiviere
						if(dbconnector.isAdminOptionsEnabled() && inactivecheckbox.isSelected()) {
							// An Adresszusatz of "x" marks the record as archived. A new record
							// otherwise gets "" from the constructor.
							institution.setAdresszusatz("x");
						}
						
						// The mode decides which connector method stores the new record.
						if(institutionmode) {
							dbconnector.newInstitution(institution);
						} else {
							dbconnector.newRechnungsadresse(institution);
						}
						
					//Institution bearbeiten
					} else {
						// Editing changes the loaded object itself and then writes it back; the
						// setters only run here, so cancel leaves inst untouched.
						inst.setName(namebox.getText());
						inst.setStrasse(strassebox.getText());
						inst.setStrassennummer(nummerbox.getText());
						inst.setPlz(plzbox.getText());
						inst.setOrt(ortbox.getText());
						inst.setTelefonnummer(telefonbox.getText());
						inst.setEmail(mailbox.getText());
						inst.setAnmerkung(anmerkungbox.getText());
						// Without admin options, the stored Adresszusatz is left unchanged on
						// edit.
						if(dbconnector.isAdminOptionsEnabled()) {
							if(inactivecheckbox.isSelected()) {//Archivieren
								inst.setAdresszusatz("x");
							} else {//Aktiv
								inst.setAdresszusatz("");
							}
						}
						// The mode decides which connector method writes the changes.
						if(institutionmode) {
							dbconnector.updateInstitution(inst);
						} else {
							dbconnector.updateRechnungsadresse(inst);
						}
					}
					//Fenster schließen
					setVisible(false);
					// Reached only after a successful insert or update, so validation errors never
					// close the dialog.
					dispose();
				}
			}
		}); 
		
		//Abbrechen-Button
		topc.gridx = 1 ;
		JButton abbrechen = new JButton("Abbrechen");
		abbrechen.setPreferredSize(new Dimension(200,30));
		buttonpanel.add(abbrechen,topc);
		abbrechen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				//Fenster schließen
				setVisible(false);
				// Cancel closes without any write to the database.
				dispose();
			}
		});
		
		
		//VORBEFÜLLEN
		if(inst != null) {
			// Prefill runs after the listeners are wired but before the dialog shows; the save
			// handler reads the fields at click time, so unchanged prefilled values are saved as
			// they are.
			namebox.setText(inst.getName());
			strassebox.setText(inst.getStrasse());
			nummerbox.setText(inst.getStrassennummer());
			plzbox.setText(inst.getPlz());
			ortbox.setText(inst.getOrt());
			telefonbox.setText(inst.getTelefonnummer());
			mailbox.setText(inst.getEmail());
			anmerkungbox.setText(inst.getAnmerkung());
			// The box is ticked only when admin options are on and Adresszusatz is exactly "x"; a
			// null or any other value shows the record as active.
			if(dbconnector.isAdminOptionsEnabled()&& inst.getAdresszusatz() != null && inst.getAdresszusatz().equals("x")) {
				inactivecheckbox.setSelected(true);
			} else {
				inactivecheckbox.setSelected(false);
			}
		}
		
		// Places the dialog's top-left corner at the owner window's top-left corner.
		setLocation(getParent().getLocation());
	    pack();
		// When the given modality type is modal, this call blocks, so the constructor returns only
		// after the dialog is closed.
		setVisible(true);
	}
}
