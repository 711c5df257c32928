/*
 * Shows a dialog that creates or edits one income or expense entry with name, description, date,
 * amount and category. The constructor loads the entry when an id is given, and initialize builds
 * the form, prefills it in edit mode and opens the dialog. On save, the inputs pass a chain of
 * checks in fixed order, and the first failure shows an error and leaves the dialog open. Only
 * after all checks pass is a new EinkunftAusgabe sent to newEinnahmeOderAusgabe, or the loaded one
 * updated through updateEinnahmeOderAusgabe, with einnahme passed along unchanged.
 */
package ui;

import database.DBConnector;

import dataobjects.EinkunftAusgabe;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

import utils.DateFormatter;

public class NewEinnahmeAusgabePopup extends JDialog {

	private DBConnector dbconnector;
	private static final long serialVersionUID = 1L;
	private boolean einnahme;
	/**
	 * Null in create mode. In edit mode the loaded entry is changed in place and then saved.
	 */
	private EinkunftAusgabe eaobject;

	public NewEinnahmeAusgabePopup(Window owner,
			String message, Dialog.ModalityType type, DBConnector connector, String id, boolean einnahme) {
		super(owner, message, type);
		this.dbconnector = connector;
		this.einnahme = einnahme;
		// Must run before initialize, which reads eaobject to choose the titles and prefill
		// values.
		if(id != null){
			eaobject = dbconnector.getEinkuenfteOderAusgabeByID(id, einnahme);
		}
		
		initialize();
	}

	private void initialize() {
		getContentPane().setLayout(new GridBagLayout());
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

		JLabel datumlabel = new JLabel("Datum:");
		topc.gridx = 0;
		topc.gridy = 3;
		topc.weightx = 0.2;
		topc.weighty = 0.2;
		getContentPane().add(datumlabel, topc);

		UtilDateModel datemodel = new UtilDateModel();
		// Keys that the date panel looks up for its captions.
		Properties p = new Properties();
		p.put("text.today", "Today");
		p.put("text.month", "Month");
		p.put("text.year", "Year");
		JDatePanelImpl datePanel = new JDatePanelImpl(datemodel, p);
		// DateFormatter converts between the picker's date and the text in its field, and that
		// text is what gets validated and stored.
		final JDatePickerImpl datePicker = new JDatePickerImpl(datePanel,
				new DateFormatter());
		datePicker.setBackground(Color.white);
		topc.weightx = 0.8;
		topc.weighty = 0.8;
		topc.gridx = 1;
		getContentPane().add(datePicker, topc);

		// Betrag
		JLabel betraglabel = new JLabel("Betrag:");
		final JTextField betragfield = new JTextField();
		topc.gridx = 0;
		topc.gridy = 4;
		topc.weightx = 0.2;
		topc.weighty = 0.2;
		getContentPane().add(betraglabel, topc);
		topc.weightx = 0.8;
		topc.weighty = 0.8;
		topc.gridx = 1;
		getContentPane().add(betragfield, topc);

		// Kategorie
		JLabel kategorielabel = new JLabel("Kategorie:");
		final JTextField kategoriefield = new JTextField();
		// Fixed to 1 and disabled, so new entries always get category 1. In edit mode it is
		// overwritten with the stored category but stays uneditable.
		kategoriefield.setText("1");
		kategoriefield.setEnabled(false);
		topc.gridx = 0;
		topc.gridy = 5;
		topc.weightx = 0.2;
		topc.weighty = 0.2;
		getContentPane().add(kategorielabel, topc);
		topc.weightx = 0.8;
		topc.weighty = 0.8;
		topc.gridx = 1;
		getContentPane().add(kategoriefield, topc);

		if (eaobject != null) {
			namebox.setText(eaobject.getBezeichnung());
			beschreibungfield.setText(eaobject.getBeschreibung());
			// The stored date text is written straight into the field.
			datePicker.getJFormattedTextField().setText(eaobject.getDatum());
			betragfield.setText(eaobject.getBetrag());
			kategoriefield.setText(eaobject.getKategorie());
		}

		topc.gridwidth = 2;
		topc.gridy = 6;
		topc.gridx = 0;
		topc.insets = new Insets(15, 15, 15, 15);
		final JPanel buttonpanel = new JPanel(new GridBagLayout());
		getContentPane().add(buttonpanel, topc);

		// Buttons
		topc.gridy = 0;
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
				if (namebox.getText().equals("")) {
					JOptionPane.showMessageDialog(NewEinnahmeAusgabePopup.this,
							"Bitte Name eintragen!", "Fehler",
							JOptionPane.ERROR_MESSAGE);
				} else if (datePicker.getJFormattedTextField().getText()
						.equals("")) {
					JOptionPane.showMessageDialog(NewEinnahmeAusgabePopup.this,
							"Bitte Datum eintragen!", "Fehler",
							JOptionPane.ERROR_MESSAGE);
				} else if (betragfield.getText() == null
						|| betragfield.getText().equals("")) {
					JOptionPane.showMessageDialog(NewEinnahmeAusgabePopup.this,
							"Bitte Betrag eintragen!", "Fehler",
							JOptionPane.ERROR_MESSAGE);
				} else if ((!datePicker.getJFormattedTextField().getText()
						.equals("") && datePicker.getJFormattedTextField()
						.getText().contains(";"))
						|| (!namebox.getText().equals("") && namebox.getText()
								.contains(";"))
						|| (!beschreibungfield.getText().equals("") && beschreibungfield
								.getText().contains(";"))
						|| (!betragfield.getText().equals("") && betragfield
								.getText().contains(";"))) {
					// Reached when any of date, name, description or amount contains a semicolon.
					JOptionPane.showMessageDialog(NewEinnahmeAusgabePopup.this,
							"Datenfehler dürfen keine Strichpunkte enthalten!",
							"Fehler", JOptionPane.ERROR_MESSAGE);
				} else {

					// Accepts only digits, with at most one comma followed by one or two digits.
					// For example, "12,50" has length 5 with the comma at index 2 = 5-3 and
					// passes, and "12,5" passes with 2 = 4-2. "12,505", "1,2,3", "12." and "12,"
					// are rejected, while a leading comma as in ",5" passes.
					String betrag = betragfield.getText();
					boolean beistrichgefunden = false;
					for (int j = 0; j < betrag.length(); j++) {
						char c = betrag.charAt(j);
						// Character.isDigit also accepts digits from other scripts, not only 0 to
						// 9.
						if (!Character.isDigit(c)) {
							if (c == ',') {
								if (beistrichgefunden) {
									JOptionPane
											.showMessageDialog(
													NewEinnahmeAusgabePopup.this,
													"Bitte Stundensätze korrekt angeben (Entweder ganze Zahlen oder Dezimalzahlen mit Beistrich als Komma und zwei Nachkommastellen)!",
													"Fehler",
													JOptionPane.ERROR_MESSAGE);
									// Each return leaves actionPerformed with the dialog still
									// open and nothing saved.
									return;
								} else {
									beistrichgefunden = true;
									if (betrag.length() - 2 != j
											&& betrag.length() - 3 != j) {
										JOptionPane
												.showMessageDialog(
														NewEinnahmeAusgabePopup.this,
														"Bitte Stundensätze korrekt angeben (Entweder ganze Zahlen oder Dezimalzahlen mit Beistrich als Komma und zwei Nachkommastellen)!",
														"Fehler",
														JOptionPane.ERROR_MESSAGE);
										return;
									}
								}
							} else {
								JOptionPane.showMessageDialog(
										NewEinnahmeAusgabePopup.this,
										"Bitte Stundensätze korrekt angeben (Entweder ganze Zahlen oder Dezimalzahlen mit Beistrich als Komma und zwei Nachkommastellen)!",
										"Fehler", JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
					}
					if (eaobject == null) {
						// Arguments follow the constructor order ID, bezeichnung, datum,
						// kategorie, beschreibung, betrag, with a null ID for a new entry.
						EinkunftAusgabe ea = new EinkunftAusgabe(
								null,
								namebox.getText(),
								datePicker.getJFormattedTextField().getText(),
								kategoriefield.getText(),
								beschreibungfield.getText(), betragfield.getText());
						dbconnector.newEinnahmeOderAusgabe(ea, einnahme);
					} else {
						eaobject.setBezeichnung(namebox.getText());
						eaobject.setBeschreibung(beschreibungfield.getText());
						eaobject.setDatum(datePicker.getJFormattedTextField()
								.getText());
						// betrag holds the same text as betragfield, already checked by the loop
						// above.
						eaobject.setBetrag(betrag);
						eaobject.setKategorie(kategoriefield.getText());
						dbconnector.updateEinnahmeOderAusgabe(eaobject, einnahme);
					}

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

		// For a blocking modality type, setVisible(true) does not return until the dialog closes,
		// so the constructor finishes only then. The dialog opens at the owner's top-left corner.
		pack();
		setLocation(getParent().getLocation());
		setVisible(true);
	}

}
