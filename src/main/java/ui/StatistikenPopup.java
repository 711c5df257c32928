/*
 * Shows a dialog of appointment statistics. The Terminübersicht tab filters every client's single
 * termine and every group's termine by client status, billing status, time range, institution and
 * attendance, then shows counts, revenue and a sorted table of the matching termine. When
 * dbconnector.getKoreVersion() is true, extra tabs handle further income, expenses with their
 * categories, and a yearly summary with profit and CSV export. initialize builds all controls,
 * wires their listeners, fills every tab once and then shows the dialog. Filter listeners call
 * fillWerte, which re-reads every control and the database and rebuilds both terminliste and the
 * table model; CellRenderer reads both later, so the two must be rebuilt together.
 */
package ui;

import com.github.lgooddatepicker.components.DatePicker;
import com.github.lgooddatepicker.components.DatePickerSettings;
import com.github.lgooddatepicker.components.DatePickerSettings.DateArea;
import com.github.lgooddatepicker.optionalusertools.DateChangeListener;
import com.github.lgooddatepicker.zinternaltools.DateChangeEvent;

import database.DBConnector;

import dataobjects.EinkunftAusgabe;
import dataobjects.EinkunftAusgabeKategorie;
import dataobjects.Institution;
import dataobjects.termin.EinzelTermin;
import dataobjects.termin.GruppenTermin;
import dataobjects.termin.Termin;
import dataobjects.termintraeger.Gruppe;
import dataobjects.termintraeger.Klient;
import dataobjects.termintraeger.TerminTraeger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Year;
import java.time.ZoneId;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.stream.Stream;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import pelredex.MyFilter;
import utils.HeaderlessTable;

/**
 * The controls are fields so that fillWerte, the tab fill methods and the renderers can read the
 * current filter state long after initialize has returned.
 */
public class StatistikenPopup extends JDialog{
  
	
	/**
	 * First year offered by all four year boxes; each box lists every year from here up to the
	 * current year and preselects the last one, so a current year three years later gives four
	 * entries with the newest selected.
	 */
	private static int BEGINYEAR = 2019;
	/**
	 * Set by the constructor before initialize runs, because initialize queries it at once for the
	 * Kore and admin flags, the institutions, the font size and all table data.
	 */
	private DBConnector dbconnector;
	JLabel klienteninstitutionwert = new JLabel("");
	JLabel umsatzproinstitutionwert = new JLabel("");
	/**
	 * Holds Institution objects; a client passes the per-institution filter when
	 * k.getInstitution() equals the selected institution's getID() as a string, so ID 3 matches a
	 * client whose institution string is "3".
	 */
	JComboBox<Institution> institutionsbox=new JComboBox<Institution>();
	/**
	 * Client status filter: all clients, only those with isAbgeschlossen() false, or only those
	 * with it true; groups are filtered the same way by their own flag.
	 */
	JRadioButton rdbtnallclients;
	JRadioButton rdbtnactiveclients;
	JRadioButton rdbtnabgeschlosseneclients;
	/**
	 * Billing-status filters: a termin passes when its status equals the status of any checked
	 * box, so with every box unchecked no termin passes at all.
	 */
	JCheckBox checkboxoffen=new JCheckBox("Offen");
	JCheckBox checkboxverrechnet=new JCheckBox("Verrechnet");
	JCheckBox checkboxbezahlt=new JCheckBox("Bezahlt");   
	JCheckBox checkboxuneinbr = new JCheckBox("Uneinbringlich");
	JCheckBox checkboxnv = new JCheckBox("Nicht Verrechenbar");
	/**
	 * Time modes, kept mutually exclusive by buttonGroup2; the month, week and today buttons are
	 * always in the group but only placed on the panel when admin options are enabled.
	 */
	JRadioButton rdbtnalltime = new JRadioButton();
	JRadioButton rdbtnselectedtime = new JRadioButton();
	JRadioButton rdbtnjahr = new JRadioButton();
	JRadioButton rdbtntoday = new JRadioButton();
	JRadioButton rdbtnweek = new JRadioButton();
	JRadioButton rdbtnmonth = new JRadioButton();
	/**
	 * jahrbox drives the year mode of the Terminübersicht; the other three boxes belong to the
	 * Gesamtübersicht, Weitere Einnahmen and Ausgaben tabs and are filled only in the Kore
	 * version.
	 */
	JComboBox<String> jahrbox=new JComboBox<String>(); 
	JComboBox<String> jahrboxuebersicht=new JComboBox<String>(); 
	JComboBox<String> jahrboxweitereeinnahmen=new JComboBox<String>(); 
	JComboBox<String> jahrboxausgaben=new JComboBox<String>(); 
	/**
	 * Attendance filter applied to each counted termin through isAnwesend(), for single termine
	 * and for each group participant alike.
	 */
	JRadioButton rdbtnanwesendalle = new JRadioButton();
	JRadioButton rdbtnnuranwesend = new JRadioButton();
	JRadioButton rdbtnnichtanwesend = new JRadioButton();
	JLabel anzahlklientenlabel;
	JLabel anzahlklientenmitterminenlabel;
	JLabel umsatzlabel;
	JLabel gruppenlabel;
	JLabel gruppenmitterminenlabel;
	JLabel anzahlterminelabel;
	JLabel anzahlgruppenterminelabel;
	JLabel anzahlgruppeneinzelterminelabel;
	JLabel anzahlklientenwert;
	JLabel anzahlklientenmitterminenwert;
	JLabel umsatzwert;
	JLabel gruppenwert;
	JLabel gruppenmitterminenwert;
	JLabel anzahlterminewert;
	JLabel anzahlgruppenterminewert;
	JLabel anzahlgruppeneinzelterminewert;
	JRadioButton rdbtnallinstitutions;
	JRadioButton rdbtnclientsperinstitution;
	/**
	 * Bounds of the user-defined range, compared inclusively; a termin matches in that mode only
	 * when both pickers hold a date.
	 */
	DatePicker newDatePicker1;
	DatePicker newDatePicker2;
	/**
	 * Shows model through the default column model; model column 0 is later removed from the view
	 * but still read through getModel().
	 */
	JTable list;
	/**
	 * Nine columns: the internal ID, the remaining Termin.toArray() values and two name cells, as
	 * assembled at the end of fillWerte.
	 */
	DefaultTableModel model = new DefaultTableModel(0,9);
	DefaultTableModel sonsteinnmodel;
	DefaultTableModel sonstausgabenmodel;
	/**
	 * Maps each termin shown in the table to its carrier, a Klient for an EinzelTermin and a
	 * Gruppe for a GruppenTermin; replaced on every fillWerte run and scanned by CellRenderer to
	 * find a row's termin. Table order comes from sorting the keys, not from the map.
	 */
	HashMap<Termin,TerminTraeger> terminliste = new HashMap<Termin,TerminTraeger>();
	
	private ArrayList<Klient> clients;
	
	/**
	 * Table models of the bookkeeping tabs; created only inside the Kore block of initialize, so
	 * they stay null otherwise.
	 */
	DefaultTableModel einnahmenmodel;
	DefaultTableModel ausgabenmodel;
	DefaultTableModel kategorienmodel;
	
	/**
	 * Entries of the selected year and the expense categories, reloaded from dbconnector after
	 * every change made through this dialog.
	 */
	ArrayList<EinkunftAusgabe> einnahmenliste = new ArrayList<EinkunftAusgabe>();
	ArrayList<EinkunftAusgabe> ausgabenliste = new ArrayList<EinkunftAusgabe>();
	ArrayList<EinkunftAusgabeKategorie> kategorieliste = new ArrayList<EinkunftAusgabeKategorie>();
	
	/**
	 * Written by fillGesamtübersicht and read back as text by exportGesamtübersicht, so the CSV
	 * summary values carry the same " EUR" suffix as the labels.
	 */
	JLabel einnahmenwert = new JLabel("");
	JLabel weitereeinnahmenwert = new JLabel("");
	JLabel ausgabenwert = new JLabel("");
	JLabel gewinnwert = new JLabel("");
	
	
	private static final long serialVersionUID = 1L;


	/**
	 * Stores the connector first because initialize needs it right away; initialize also packs and
	 * shows the dialog, so with a modal type this constructor returns only after the dialog has
	 * been closed.
	 */
	public StatistikenPopup(Window owner, String message, ModalityType type, DBConnector connector) {
		super(owner, message, type);
		this.dbconnector=connector;
		initialize();
	}
	
	/**
	 * Builds the dialog top to bottom: tabs, Terminübersicht controls and table, listeners, the
	 * Kore tabs when enabled, one fillWerte run, then pack, position and show.
	 */
	private void initialize() {
		this.getContentPane().setLayout(new GridBagLayout());
		
		JPanel terminuebersichtPanel=new JPanel();
		JPanel sonstigeEinnahmenPanel=new JPanel();
		JPanel ausgabenPanel=new JPanel();
		JPanel uebersichtPanel=new JPanel();
		
		// Tab indices follow the add order: 0 Terminübersicht, 1 Weitere Einnahmen, 2 Ausgaben, 3
		// Gesamtübersicht.
		JTabbedPane tabpane=new JTabbedPane(JTabbedPane.TOP,JTabbedPane.SCROLL_TAB_LAYOUT);
		tabpane.addTab("Terminübersicht",terminuebersichtPanel);
		// The three extra tabs and their table models exist only when getKoreVersion is true.
		// Otherwise sonsteinnmodel, ausgabenmodel, kategorienmodel and the extra year boxes stay unset
		// or empty, so fillEinnahmen, fillAusgaben, fillKategorien and fillGesamtübersicht may
		// only run in that case.
		if(dbconnector.getKoreVersion()){
			tabpane.addTab("Weitere Einnahmen",sonstigeEinnahmenPanel);
			tabpane.addTab("Ausgaben", ausgabenPanel);
			tabpane.addTab("Gesamtübersicht", uebersichtPanel);
			tabpane.addChangeListener(new ChangeListener(){

				@Override
				public void stateChanged(ChangeEvent e) {
					// Index 3 is the Gesamtübersicht only because of the add order above;
					// switching to that tab recomputes its sums, so changes made on the other tabs
					// show up there.
					if(tabpane.getSelectedIndex()==3)fillGesamtübersicht();
				}
				
			});
		}
		// The tab pane takes the whole content pane and grows with the dialog through weight 1 in
		// both directions.
		GridBagConstraints toppane=new GridBagConstraints();
		toppane.gridx=0;
		toppane.gridy=0;
		toppane.fill=GridBagConstraints.BOTH;
		toppane.weightx=1;
		toppane.weighty=1;
		
		this.getContentPane().add(tabpane,toppane);
		
		terminuebersichtPanel.setLayout(new GridBagLayout());
		GridBagConstraints topc=new GridBagConstraints();
		topc.weightx=0;
		topc.weighty=0;
		topc.insets=new Insets(10,10,10,10);
		topc.gridx=0;
		topc.gridy=0;
		topc.fill=GridBagConstraints.HORIZONTAL;
		// The title spans six columns, the width of row 3, whose columns 3 to 5 hold the month,
		// week and today buttons.
		topc.gridwidth=6;
		JLabel title4=new JLabel("Terminübersicht");
		title4.setFont(new Font(null,Font.BOLD,26));
		terminuebersichtPanel.add(title4,topc);
		
		topc.insets=new Insets(5,10,5,10);
		// Exactly one client status can be active; "Alle KlientInnen" starts selected, so the
		// first run counts every client.
		ButtonGroup buttonGroup= new ButtonGroup();
		rdbtnallclients = new JRadioButton();
		rdbtnactiveclients = new JRadioButton();
		rdbtnabgeschlosseneclients = new JRadioButton();
		rdbtnallclients.setText("Alle KlientInnen");
		rdbtnactiveclients.setText("Aktive KlientInnen");
		rdbtnabgeschlosseneclients.setText("Abgeschlossene KlientInnen");
		rdbtnallclients.setSelected(true);
		buttonGroup.add(rdbtnallclients);
		buttonGroup.add(rdbtnactiveclients);
		buttonGroup.add(rdbtnabgeschlosseneclients);
		topc.gridx=0;
		topc.gridy=1;
		topc.fill=GridBagConstraints.HORIZONTAL;
		topc.gridwidth=1;
		terminuebersichtPanel.add(rdbtnallclients,topc);
		topc.gridx=1;
		terminuebersichtPanel.add(rdbtnactiveclients,topc);
		topc.gridx=2;topc.gridwidth=2;
		terminuebersichtPanel.add(rdbtnabgeschlosseneclients,topc);
		
		JPanel bezahltpanel=new JPanel();
		// A GridLayout with no arguments puts every added checkbox into one row of equal cells in
		// add order; topc is not passed when adding to bezahltpanel.
		bezahltpanel.setLayout(new GridLayout());
		topc.gridx=0;
		topc.gridy=2;topc.gridwidth=3;
		terminuebersichtPanel.add(bezahltpanel,topc);
		// These fields are reassigned before any listener is attached, so the listeners and
		// fillWerte use the instances shown on screen.
		checkboxoffen=new JCheckBox("Offen");
		checkboxoffen.setSelected(true);
		topc.gridx=0;
		topc.gridy=2;topc.gridwidth=1;
		bezahltpanel.add(checkboxoffen);
		checkboxverrechnet=new JCheckBox("Verrechnet");
		topc.gridx=1;
		checkboxverrechnet.setSelected(true);
		bezahltpanel.add(checkboxverrechnet);
		checkboxbezahlt=new JCheckBox("Bezahlt");
		topc.gridx=2;
		checkboxbezahlt.setSelected(true);
		bezahltpanel.add(checkboxbezahlt);
		// Uneinbringlich and Nicht Verrechenbar start unchecked, so termine with those statuses
		// are left out until the user checks them.
		checkboxuneinbr=new JCheckBox("Uneinbringlich");
		topc.gridx=3;
		bezahltpanel.add(checkboxuneinbr);
		
		checkboxnv=new JCheckBox("Nicht Verrechenbar");
		topc.gridx=4;
		bezahltpanel.add(checkboxnv);
		
		ButtonGroup buttonGroup2= new ButtonGroup();
		rdbtnalltime = new JRadioButton();
		rdbtnselectedtime = new JRadioButton();
		rdbtnjahr = new JRadioButton();
		rdbtntoday = new JRadioButton();
		rdbtnweek = new JRadioButton();
		rdbtnmonth = new JRadioButton();
		jahrbox=new JComboBox<String>(); 
		rdbtnalltime.setText("All Time");
		rdbtnjahr.setText("Pro Jahr");
		rdbtnselectedtime.setText("Definierter Zeitraum");
		rdbtntoday.setText("Heute");
		rdbtnweek.setText("Woche");
		rdbtnmonth.setText("Monat");
		// Fills jahrbox from BEGINYEAR to the current year; items are strings because fillWerte
		// matches them as prefixes of the stored date text.
		int year = Year.now().getValue();
		for(int i =BEGINYEAR;i<=year;i++){
			jahrbox.addItem(""+i);
		}
		// Preselects the last entry, the current year, and year mode, so the first fillWerte run
		// covers termine of the current year.
		jahrbox.setSelectedIndex(jahrbox.getItemCount()-1);
		rdbtnjahr.setSelected(true);
		
		//all time
		topc.gridx=0;
		topc.gridy=3;topc.gridwidth=1;
		terminuebersichtPanel.add(rdbtnalltime,topc);

		//jahr
		JPanel zeitpanel1=new JPanel();
		zeitpanel1.setLayout(new GridBagLayout());
		GridBagConstraints zeitc= new GridBagConstraints();
		zeitc.gridx=0;
		zeitc.gridy=0;
		zeitc.weightx=0;
		zeitc.weighty=0;
		zeitc.insets=new Insets(5,0,5,10);
		zeitc.fill=GridBagConstraints.HORIZONTAL;
		zeitpanel1.add(rdbtnjahr,zeitc);
		zeitc.gridx=1;
		zeitpanel1.add(jahrbox,zeitc);
		topc.gridx=1;topc.gridwidth=1;
		terminuebersichtPanel.add(zeitpanel1,topc);
		
		//zeitraum
		
		topc.gridx=2;topc.gridwidth=1;
		JPanel zeitpanel2 = new JPanel();
		zeitpanel2.setLayout(new GridBagLayout());
		GridBagConstraints zeitc2= new GridBagConstraints();
		terminuebersichtPanel.add(zeitpanel2,topc);
		zeitc2.gridx=0;
		zeitc2.gridy=0;
		zeitc2.weightx=0;
		zeitc2.weighty=0;
		zeitc2.insets=new Insets(5,0,5,10);
		zeitc2.fill=GridBagConstraints.HORIZONTAL;
		zeitpanel2.add(rdbtnselectedtime,zeitc2);

		//1.Monat
		//2.Woche
		//3.Heute
		if (dbconnector.isAdminOptionsEnabled()) {
			topc.gridx=3;topc.gridwidth=1;
			terminuebersichtPanel.add(rdbtnmonth,topc);


			//wochen button
			topc.gridx=4;topc.gridwidth=1;
			terminuebersichtPanel.add(rdbtnweek,topc);

			//heute button
			topc.gridx=5;topc.gridwidth=1;
			terminuebersichtPanel.add(rdbtntoday,topc);
		}		
		
		
		// buttonGroup2 makes the six time modes exclusive; fillWerte relies on exactly one of them
		// being selected to pick its date test.
		buttonGroup2.add(rdbtnalltime);
		buttonGroup2.add(rdbtnjahr);
		buttonGroup2.add(rdbtnselectedtime);
		buttonGroup2.add(rdbtnmonth);
		buttonGroup2.add(rdbtnweek);
		buttonGroup2.add(rdbtntoday);
		
		// Empty dates are allowed and keyboard editing is off, so a picker holds either nothing or
		// a date chosen from its calendar; border and colors are copied from jahrbox to match the
		// other controls.
		newDatePicker1 = new DatePicker();
		DatePickerSettings settings = newDatePicker1.getSettings();
		settings.setAllowEmptyDates(true);
		settings.setAllowKeyboardEditing(false);
		settings.setFirstDayOfWeek(DayOfWeek.MONDAY);
		newDatePicker1.getComponentDateTextField().setBorder(jahrbox.getBorder());
		settings.setColor(DateArea.DatePickerTextValidDate, jahrbox.getForeground());
		settings.setColor(DateArea.TextFieldBackgroundValidDate, jahrbox.getBackground());
		settings.setColor(DateArea.TextMonthAndYearMenuLabels, Color.black);
		settings.setColor(DateArea.TextTodayLabel, Color.black);
		settings.setColor(DateArea.TextClearLabel, Color.black);
		newDatePicker1.setPreferredSize(new Dimension(150,20));
		zeitc2.gridx=1;
		zeitpanel2.add(newDatePicker1,zeitc2);

		newDatePicker2 = new DatePicker();
		settings = newDatePicker2.getSettings();
		settings.setAllowEmptyDates(true);
		settings.setAllowKeyboardEditing(false);
		settings.setFirstDayOfWeek(DayOfWeek.MONDAY);
		newDatePicker2.getComponentDateTextField().setBorder(jahrbox.getBorder());
		settings.setColor(DateArea.DatePickerTextValidDate, jahrbox.getForeground());
		settings.setColor(DateArea.TextFieldBackgroundValidDate, jahrbox.getBackground());
		settings.setColor(DateArea.TextMonthAndYearMenuLabels, Color.black);
		settings.setColor(DateArea.TextTodayLabel, Color.black);
		settings.setColor(DateArea.TextClearLabel, Color.black);
		zeitc2.gridx=2;
		zeitpanel2.add(newDatePicker2,zeitc2);
		
		topc.gridx=0;
		topc.gridy=4;topc.gridwidth=1;
		
		ButtonGroup buttonGroup3= new ButtonGroup();
		// Despite its label this button means "no institution filter"; it and "Pro Institution"
		// share buttonGroup3.
		rdbtnallinstitutions = new JRadioButton("Alle KlientInnen");
		rdbtnclientsperinstitution = new JRadioButton("Pro Institution");
		institutionsbox=new JComboBox<Institution>();
		
		buttonGroup3.add(rdbtnallinstitutions);
		buttonGroup3.add(rdbtnclientsperinstitution);
		terminuebersichtPanel.add(rdbtnallinstitutions,topc);
		topc.gridx=1;topc.gridwidth=1;
		JPanel instpanel=new JPanel();
		instpanel.setLayout(new GridLayout());
		terminuebersichtPanel.add(rdbtnclientsperinstitution,topc);
		topc.gridx=2;
		institutionsbox.setPreferredSize(new Dimension(150,20));
		terminuebersichtPanel.add(instpanel,topc);
		instpanel.add(institutionsbox);
		// An empty panel fills the second GridLayout cell, so the institution box takes half of
		// instpanel's width.
		instpanel.add(new JPanel());
		rdbtnallinstitutions.setSelected(true);
		
		ButtonGroup buttonGroup4= new ButtonGroup();
		rdbtnanwesendalle = new JRadioButton("Alle");
		rdbtnnuranwesend = new JRadioButton("Nur anwesend");
		rdbtnnichtanwesend = new JRadioButton("Nur nicht anwesend");
		buttonGroup4.add(rdbtnanwesendalle);
		buttonGroup4.add(rdbtnnuranwesend);
		buttonGroup4.add(rdbtnnichtanwesend);
		topc.gridx=0;
		topc.gridy=5;topc.gridwidth=1;
		terminuebersichtPanel.add(rdbtnanwesendalle,topc);
		topc.gridx=1;
		terminuebersichtPanel.add(rdbtnnuranwesend,topc);
		topc.gridx=2;
		terminuebersichtPanel.add(rdbtnnichtanwesend,topc);
		rdbtnanwesendalle.setSelected(true);
		
		

		// Shows the institution's name instead of the object's toString(); any non-Institution
		// value keeps the default text.
		institutionsbox.setRenderer(new DefaultListCellRenderer() {

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,boolean cellHasFocus){
				Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if(value instanceof Institution) {
					setText(((Institution) value).getName());
				}
				return c;
			}
		});
		
		// Adding items to an empty box selects the first one automatically, so getSelectedItem()
		// is non-null whenever at least one institution exists; the box's listener is attached
		// later, so filling it triggers no recomputation.
		ArrayList<Institution> institutions=dbconnector.getInstitutions();

		for(Institution i:institutions) {
			institutionsbox.addItem(i);
		}
		JPanel southPanel=new JPanel();
		southPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints southc=new GridBagConstraints();
		southc.gridx=0;
		southc.gridy=0;
		southc.weightx=0.1;
		southc.weighty=0.1;
		southc.insets=new Insets(4,5,4,5);
		southc.fill=GridBagConstraints.HORIZONTAL;
		
		// southPanel spans all six columns and is indented by 100 pixels on each side.
		topc.gridx=0;topc.gridy=6;topc.gridwidth=6;topc.fill=GridBagConstraints.BOTH;
		topc.insets=new Insets(20,100,20,100);
		topc.weightx=0;
		topc.weighty=0;
		terminuebersichtPanel.add(southPanel,topc);
		
		
		// southPanel layout: column 0 captions and column 1 values for clients, groups and group
		// participant termine; columns 2 and 3 for single termine, group termine and Umsatz.
		anzahlklientenlabel=new JLabel("KlientInnen mit Einzelterminen:");
		southPanel.add(anzahlklientenlabel,southc);
		anzahlklientenmitterminenwert=new JLabel("TODO");
		southc.gridx=1;
		southPanel.add(anzahlklientenmitterminenwert,southc);
		
		gruppenmitterminenlabel=new JLabel("Gruppen:");
		
		southc.gridx=0;
		southc.gridy=1;
		gruppenmitterminenwert=new JLabel("TODO");
		southPanel.add(gruppenmitterminenlabel,southc);
		southc.gridx=1;
		southPanel.add(gruppenmitterminenwert,southc);
		
		anzahlterminelabel=new JLabel("Einzeltermine:");
		anzahlterminewert=new JLabel("TODO");
		southc.gridy=0;
		southc.gridx=2;
		southPanel.add(anzahlterminelabel,southc);
		southc.gridx=3;
		southPanel.add(anzahlterminewert,southc);
		
		anzahlgruppenterminelabel=new JLabel("Gruppentermine:");
		anzahlgruppenterminewert=new JLabel("TODO");
		southc.gridy=1;
		southc.gridx=2;
		southPanel.add(anzahlgruppenterminelabel,southc);
		southc.gridx=3;
		southPanel.add(anzahlgruppenterminewert,southc);
		
		
		anzahlgruppeneinzelterminelabel=new JLabel("KlientInnentermine in Gruppen:");
		anzahlgruppeneinzelterminewert=new JLabel("TODO");
		southc.gridy=2;
		southc.gridx=0;
		southPanel.add(anzahlgruppeneinzelterminelabel,southc);
		southc.gridx=1;
		southPanel.add(anzahlgruppeneinzelterminewert,southc);
		
		
		umsatzlabel=new JLabel("Umsatz:");
		umsatzwert=new JLabel();
		southc.gridy=2;
		southc.gridx=2;
		southPanel.add(umsatzlabel,southc);
		southc.gridx=3;
		southPanel.add(umsatzwert,southc);
		
		//Liste:
		list=new JTable(model);
		// The table shares model with fillWerte, which clears and refills it on each run.
		JScrollPane jpane = new JScrollPane(list);
		jpane.setPreferredSize(new Dimension(820,435));
		topc.gridwidth=6;
		topc.gridy=7;
		topc.fill=GridBagConstraints.BOTH;
		topc.insets=new Insets(10,100,10,100);
		topc.weightx=1;
		topc.weighty=1;
		terminuebersichtPanel.add(jpane,topc);
		
		list.setShowVerticalLines(false);
		// A null default editor for Object makes every cell read-only, so double clicks do not
		// start editing.
		list.setDefaultEditor(Object.class, null);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Font size comes from the user's setting in dbconnector; the bookkeeping tables reuse sg.
		int sg=dbconnector.getSchriftgroesse();
		list.setFont(new Font(null,Font.BOLD,sg));
		list.setFillsViewportHeight(true);
		// Without a header the table shows only the rows; the columns carry no titles.
		list.setTableHeader(null);
		// Renderers are set by model index before column 0 is removed; after the removal model
		// column 1 becomes view column 0, which is the column CellRenderer pads.
		list.getColumnModel().getColumn(8).setCellRenderer(new CellRenderer());
		list.getColumnModel().getColumn(7).setCellRenderer(new CellRenderer());
		list.getColumnModel().getColumn(6).setCellRenderer(new CellRenderer());
		list.getColumnModel().getColumn(5).setCellRenderer(new CellRenderer());
		list.getColumnModel().getColumn(4).setCellRenderer(new CellRenderer());
		list.getColumnModel().getColumn(3).setCellRenderer(new CellRenderer());
		list.getColumnModel().getColumn(2).setCellRenderer(new CellRenderer());
		list.getColumnModel().getColumn(1).setCellRenderer(new CellRenderer());
		// Spalte 0 enthält die interne ID und wird ausgeblendet
		TableColumnModel tcm = list.getColumnModel();
		// removeColumn removes the column from the view only, so model index 0 still holds the
		// internal ID read by the edit button and the renderer. No RowSorter is installed, so view
		// row indices equal model row indices; adding sorting would need convertRowIndexToModel in
		// both places.
		tcm.removeColumn(tcm.getColumn(0));
		list.addMouseListener(new MouseAdapter() {

		});
		
		//Action Listener
		rdbtnallclients.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A radio button fires its ActionEvent after its group has changed the selection,
				// so fillWerte already sees the new choice here.
				fillWerte();
			}
			
		});
		rdbtnabgeschlosseneclients.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// invokeLater runs fillWerte after the current event has finished, like the other
				// filter listeners below.
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		rdbtnactiveclients.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		rdbtnallinstitutions.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		rdbtnclientsperinstitution.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		rdbtnalltime.addActionListener(new ActionListener() {
            
			@Override
			public void actionPerformed(ActionEvent e)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		rdbtnjahr.addActionListener(new ActionListener() {
            
			@Override
			public void actionPerformed(ActionEvent e)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		rdbtnselectedtime.addActionListener(new ActionListener() {
            
			@Override
			public void actionPerformed(ActionEvent e)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		
		rdbtnweek.addActionListener(new ActionListener() {
            
			@Override
			public void actionPerformed(ActionEvent e)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		
		rdbtnmonth.addActionListener(new ActionListener() {
            
			@Override
			public void actionPerformed(ActionEvent e)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		
		rdbtntoday.addActionListener(new ActionListener() {
            
			@Override
			public void actionPerformed(ActionEvent e)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		
		
		
		checkboxbezahlt.addActionListener(new ActionListener() {
           
            @Override
            public void actionPerformed(ActionEvent e)  
            {
                SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
            }
			
        });
		
		checkboxnv.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e)  
            {
                SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
            }
			
        });
		
		checkboxoffen.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e)  
            {
                SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
            }
			
        });
		
		checkboxuneinbr.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e)  
            {
                SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
            }
			
        });
		
		checkboxverrechnet.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e)  
            {
                SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
            }
			
		});
		institutionsbox.addActionListener(new ActionListener() {
            
			@Override
			public void actionPerformed(ActionEvent e)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						// Changing the institution matters only in per-institution mode; otherwise
						// the result would not change, so no recomputation is done.
						if(rdbtnclientsperinstitution.isSelected())
						fillWerte();
					}
					
				});
			}
			
		});
		// A year change recomputes even when year mode is not active, which reloads all data
		// without changing the result.
		jahrbox.addActionListener(new ActionListener() {
            
			@Override
			public void actionPerformed(ActionEvent e)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		newDatePicker1.addDateChangeListener(new DateChangeListener() {
            
			@Override
			public void dateChanged(DateChangeEvent arg0)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						// A date change only matters in range mode; setting just one date there
						// still yields no matches until the other is set too.
						if(rdbtnselectedtime.isSelected())
						fillWerte();
					}
					
				});
			}
			
		});
		newDatePicker2.addDateChangeListener(new DateChangeListener() {
            
			@Override
			public void dateChanged(DateChangeEvent arg0)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						if(rdbtnselectedtime.isSelected())
						fillWerte();
					}
					
				});
			}
			
		});
		rdbtnanwesendalle.addActionListener(new ActionListener() {
            
			@Override
			public void actionPerformed(ActionEvent e)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		rdbtnnuranwesend.addActionListener(new ActionListener() {
            
			@Override
			public void actionPerformed(ActionEvent e)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		rdbtnnichtanwesend.addActionListener(new ActionListener() {
            
			@Override
			public void actionPerformed(ActionEvent e)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						fillWerte();
					}
					
				});
			}
			
		});
		
		// Shows how many table rows are selected, e.g. "1 Eintrag" or "3 Einträge", and is cleared
		// when nothing is selected.
		JLabel terminanzahllabel=new JLabel("");
		terminanzahllabel.setSize(180,25);
		terminanzahllabel.setLocation(780, 380);

		topc.gridwidth=1;
		topc.gridy=8;
		topc.gridx=0;
		topc.fill=GridBagConstraints.HORIZONTAL;
		topc.insets=new Insets(0,10,10,10);
		topc.weightx=0;
		topc.weighty=0;
		terminuebersichtPanel.add(terminanzahllabel,topc);
		
		list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            
			@Override
			public void valueChanged(ListSelectionEvent e)  
			{
				if(list.getSelectedRowCount() == 0) {
					terminanzahllabel.setText("");
				}
				else if(list.getSelectedRowCount() == 1) {
					terminanzahllabel.setText(list.getSelectedRowCount() + " Eintrag");
				}
				else {
					terminanzahllabel.setText(list.getSelectedRowCount() + " Einträge");
				}
			
			}
			
		});
		// The edit button goes into row 8, column 3; it is shown only with admin options, though
		// its listener is attached either way.
		topc.gridx=3;
		JButton editsessionbutton = new JButton("...V-Status bearbeiten");
		if(dbconnector.isAdminOptionsEnabled())terminuebersichtPanel.add(editsessionbutton,topc);
		editsessionbutton.addActionListener(new ActionListener() {
            
			@Override
			public void actionPerformed(ActionEvent e)  
			{
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						// Collects the EinzelTermin objects of all selected rows, asks for one
						// status, writes it to every collected termin through updateTerminInternal
						// and then refreshes the view with fillWerte.
						int selrowscount=list.getSelectedRows().length;
						
						if(selrowscount!=0) {
							ArrayList<EinzelTermin> selectedTermine=new ArrayList<EinzelTermin>();
							// getSelectedRows returns view indices; reading the model with them is
							// correct only because no sorter is installed.
							for(int i:list.getSelectedRows()) {
								String ids=list.getModel().getValueAt(i, 0).toString();
								// The internal ID is carrierID_terminID, so "12_345" gives client
								// "12" and termin "345", while a group row such as "g7_88" gives
								// "g7".
								String[] idsa=ids.split("_");
								String kid=idsa[0];
								// One group row among the selection aborts the whole edit before
								// the status dialog, so no termin is changed.
								if(kid.startsWith("g")) {
									JOptionPane.showMessageDialog(StatistikenPopup.this,"Gruppentermine können nicht bearbeitet werden!","Fehler",JOptionPane.ERROR_MESSAGE);
									return;
								}
								String tid=idsa[1];
								// Fetches the client's termine again and keeps the one whose ID
								// text equals tid; a tid with no match adds nothing.
								for(EinzelTermin ter:dbconnector.getEinzelTermine(kid)) {
									if(tid.equals(""+ter.getId())) {
										selectedTermine.add(ter);
									}
								}
							}
							String options[]= {"Offen","Verrechnet","Bezahlt", "Nicht verrechenbar", "Uneinbringlich"};
							// The chosen index maps to the statuses in the order of options;
							// closing the dialog returns -1, which matches none of the five
							// branches, so no status is changed. Reordering options requires
							// reordering the checks below.
							int x=JOptionPane.showOptionDialog(StatistikenPopup.this,"Welchen Status setzen?","Verrechnungsstatus bearbeiten",JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,null, options, options[0]);
							for(EinzelTermin ter:selectedTermine) {
								if(x == 0) ter.setBezahltStatus(EinzelTermin.BEZAHLTSTATUS_OFFEN);
								if(x == 1) ter.setBezahltStatus(EinzelTermin.BEZAHLTSTATUS_VERRECHNET);
								if(x == 2) ter.setBezahltStatus(EinzelTermin.BEZAHLTSTATUS_BEZAHLT);
								if(x == 3) ter.setBezahltStatus(EinzelTermin.BEZAHLTSTATUS_NICHTVERRECHENBAR);
								if(x == 4) ter.setBezahltStatus(EinzelTermin.BEZAHLTSTATUS_UNEINBRINGLICH);
								dbconnector.updateTerminInternal(ter);
							}
							// Recomputes so the table and counts reflect the new statuses; the
							// selection is lost because the model is rebuilt.
							fillWerte();
						}else {
							JOptionPane.showMessageDialog(StatistikenPopup.this,"Bitte Termin(e) auswählen!","Fehler",JOptionPane.ERROR_MESSAGE);
							return;
						}
				}});
				
			}
			
		});
		
		// Bookkeeping tabs; everything from here to the end of the block exists only in the Kore
		// version, so the methods filling these tabs must not run otherwise.
		if(dbconnector.getKoreVersion()) {
		//Einnahmen + ausgaben
		
		//SonstigeEinnahmenPanel
		sonstigeEinnahmenPanel.setLayout(new GridBagLayout());
		// Layout of the Weitere Einnahmen tab: title, year box, then the table with its button row
		// below.
		GridBagConstraints sec=new GridBagConstraints();
		
		JLabel einnahmentitle=new JLabel("Weitere Einnahmen");
		einnahmentitle.setFont(new Font(null,Font.BOLD,26));
		
		sec.gridx=0;
		sec.gridy=0;
		sec.fill=GridBagConstraints.BOTH;
		sec.weightx=0.1;
		sec.weighty=0.1;
		sonstigeEinnahmenPanel.add(einnahmentitle,sec);
		
		sec.insets=new Insets(5,10,5,10);
		// Same year range as jahrbox, again preselecting the current year.
		year = Year.now().getValue();
		for(int i =BEGINYEAR;i<=year;i++){
			jahrboxweitereeinnahmen.addItem(""+i);
		}
		jahrboxweitereeinnahmen.setSelectedIndex(jahrboxweitereeinnahmen.getItemCount()-1);
		
		sec.gridy=1;
		sec.fill=GridBagConstraints.VERTICAL;
		sec.anchor=GridBagConstraints.WEST;
		sonstigeEinnahmenPanel.add(jahrboxweitereeinnahmen,sec);
		
		sec.fill=GridBagConstraints.BOTH;
		JPanel sonsteinnahmenpanel=new JPanel(new GridBagLayout());
		GridBagConstraints sonsteinnc=new GridBagConstraints();
		sonsteinnc.gridx=0;
		sonsteinnc.gridy=0;
		sonsteinnc.fill=GridBagConstraints.BOTH;
		sonsteinnc.weightx=1;
		sonsteinnc.weighty=1;

		// Six columns filled from EinkunftAusgabe.toArray(); the edit and delete handlers read
		// column 0 as the entry ID, and unlike the termin table that column stays visible.
		sonsteinnmodel=new DefaultTableModel(0,6);
		HeaderlessTable sonsteinnahmenlist=new HeaderlessTable(sonsteinnmodel);
		sonsteinnahmenlist.setDefaultEditor(Object.class, null);
		sonsteinnahmenlist.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		sonsteinnahmenlist.setShowVerticalLines(false);
		
		sonsteinnahmenlist.setFont(new Font(null,Font.BOLD,sg));
		// All six columns get the borderless renderer, including the ID column.
		sonsteinnahmenlist.getColumnModel().getColumn(5).setCellRenderer(new BuchhaltungCellRenderer());
		sonsteinnahmenlist.getColumnModel().getColumn(4).setCellRenderer(new BuchhaltungCellRenderer());
		sonsteinnahmenlist.getColumnModel().getColumn(3).setCellRenderer(new BuchhaltungCellRenderer());
		sonsteinnahmenlist.getColumnModel().getColumn(2).setCellRenderer(new BuchhaltungCellRenderer());
		sonsteinnahmenlist.getColumnModel().getColumn(1).setCellRenderer(new BuchhaltungCellRenderer());
		sonsteinnahmenlist.getColumnModel().getColumn(0).setCellRenderer(new BuchhaltungCellRenderer());
		JScrollPane pane=new JScrollPane(sonsteinnahmenlist);
		pane.setEnabled(false);
		pane.setPreferredSize(new Dimension(600,120));
		sonsteinnahmenpanel.add(pane,sonsteinnc);
		
		sonsteinnc.gridx=0;
		sonsteinnc.gridy=1;
		sonsteinnc.weightx=0.5;
		sonsteinnc.weighty=0.1;
		sonsteinnc.fill=GridBagConstraints.HORIZONTAL;
		sonsteinnc.insets=new Insets(2,10,2,10);
		
		JButton neueeinnahme=new JButton("Neu");
		JButton einnahmebearbeiten=new JButton("Bearbeiten");
		JButton einnahmeloeschen=new JButton("Löschen");
		
		
		JPanel buttoneinnahmepanel=new JPanel();
		buttoneinnahmepanel.setLayout(new GridLayout(1,3));
		buttoneinnahmepanel.add(neueeinnahme);
		buttoneinnahmepanel.add(einnahmebearbeiten);
		buttoneinnahmepanel.add(einnahmeloeschen);
		
		sonsteinnahmenpanel.add(buttoneinnahmepanel,sonsteinnc);
		
		sonsteinnc.gridx=1;
		sonsteinnc.weightx=0.5;
		sonsteinnahmenpanel.add(new JLabel(" "),sonsteinnc);
		
		sec.gridy=2;
		sec.weightx=0.9;
		sec.weighty=0.9;
		sonstigeEinnahmenPanel.add(sonsteinnahmenpanel,sec);
		
		// Initial load for the current year; fillEinnahmen reloads the list for the selected year
		// itself.
		einnahmenliste=dbconnector.getEinkuenfteForYear(Integer.valueOf(jahrboxweitereeinnahmen.getSelectedItem().toString()));
		
		// A year change only needs fillEinnahmen, because that method reloads the list for the
		// newly selected year.
		jahrboxweitereeinnahmen.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				fillEinnahmen();
			}
			
		});
		
		neueeinnahme.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// The popup is application modal; once the call returns, the list of the selected
				// year is reloaded so a new entry appears.
				createEinnahmeAusgabePopup(null,true);
				einnahmenliste=dbconnector.getEinkuenfteForYear(Integer.valueOf(jahrboxweitereeinnahmen.getSelectedItem().toString()));
				fillEinnahmen();
			}
			
		});
		
		einnahmebearbeiten.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Editing and deleting take exactly one row; the table allows multiple selection,
				// but those cases only get an error message.
				if(sonsteinnahmenlist.getSelectedRowCount()!=1) {
					JOptionPane.showMessageDialog(StatistikenPopup.this,"Bitte (eine) Einnahme auswählen!","Fehler",JOptionPane.ERROR_MESSAGE);
					return;
				}else {
					String iid=sonsteinnahmenlist.getModel().getValueAt(sonsteinnahmenlist.getSelectedRow(), 0).toString();
					createEinnahmeAusgabePopup(iid,true);
					einnahmenliste=dbconnector.getEinkuenfteForYear(Integer.valueOf(jahrboxweitereeinnahmen.getSelectedItem().toString()));
					fillEinnahmen();
				}
			}
			
		});	
		
		einnahmeloeschen.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if(sonsteinnahmenlist.getSelectedRowCount()!=1) {
					JOptionPane.showMessageDialog(StatistikenPopup.this,"Bitte (eine) Einnahme auswählen!","Fehler",JOptionPane.ERROR_MESSAGE);
					return;
				}else {
					String iid=sonsteinnahmenlist.getModel().getValueAt(sonsteinnahmenlist.getSelectedRow(), 0).toString();
					// Deletes by the ID in model column 0 of the selected row, then reloads and
					// refills the table.
					dbconnector.deleteEinnahme(iid);
					einnahmenliste=dbconnector.getEinkuenfteForYear(Integer.valueOf(jahrboxweitereeinnahmen.getSelectedItem().toString()));
					fillEinnahmen();
				}
			}
			
		});
		
		fillEinnahmen();
		
		
		//ausgaben
		ausgabenPanel.setLayout(new GridBagLayout());
		// Layout of the Ausgaben tab: title, year box, the expense table with buttons, and below
		// it the category table with buttons on the right.
		GridBagConstraints ac=new GridBagConstraints();
		
		JLabel ausgabentitle=new JLabel("Ausgaben");
		ausgabentitle.setFont(new Font(null,Font.BOLD,26));
		
		ac.gridx=0;
		ac.gridy=0;
		ac.fill=GridBagConstraints.BOTH;
		ac.weightx=0.1;
		ac.weighty=0.1;
		ausgabenPanel.add(ausgabentitle,ac);
		
		ac.insets=new Insets(5,10,5,10);
		year = Year.now().getValue();
		for(int i =BEGINYEAR;i<=year;i++){
			jahrboxausgaben.addItem(""+i);
		}
		jahrboxausgaben.setSelectedIndex(jahrboxausgaben.getItemCount()-1);
				
		ac.gridy=1;
		ac.fill=GridBagConstraints.VERTICAL;
		ac.anchor=GridBagConstraints.WEST;
		ausgabenPanel.add(jahrboxausgaben,ac);
		
		ac.fill=GridBagConstraints.BOTH;
		
		JPanel eintraegepanel=new JPanel(new GridBagLayout());
		GridBagConstraints eintraegec=new GridBagConstraints();
		JLabel eintraegelabel=new JLabel("Ausgaben");
		eintraegelabel.setFont(getFont().deriveFont(getFont().getStyle() |Font.BOLD));
		
		eintraegec.gridx=0;
		eintraegec.gridy=0;
		eintraegec.weightx=0.1;
		eintraegec.weighty=0.1;
		eintraegec.fill=GridBagConstraints.HORIZONTAL;
		eintraegepanel.add(eintraegelabel,eintraegec);
		
		eintraegec.gridx=0;
		eintraegec.gridy=1;
		eintraegec.fill=GridBagConstraints.BOTH;
		eintraegec.weightx=1;
		eintraegec.weighty=1;
		
		ausgabenmodel= new DefaultTableModel(0,6);
		HeaderlessTable ausgabentabelle = new HeaderlessTable(ausgabenmodel);
		// Single selection fits the edit and delete handlers, which work on one row.
		ausgabentabelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ausgabentabelle.setFont(new Font(null,Font.BOLD,sg));
		
		// Columns 1 to 5 get the borderless renderer; column 0 keeps the table's default renderer.
		ausgabentabelle.getColumnModel().getColumn(5).setCellRenderer(new BuchhaltungCellRenderer());
		ausgabentabelle.getColumnModel().getColumn(4).setCellRenderer(new BuchhaltungCellRenderer());
		ausgabentabelle.getColumnModel().getColumn(3).setCellRenderer(new BuchhaltungCellRenderer());
		ausgabentabelle.getColumnModel().getColumn(2).setCellRenderer(new BuchhaltungCellRenderer());
		ausgabentabelle.getColumnModel().getColumn(1).setCellRenderer(new BuchhaltungCellRenderer());
		
		JScrollPane pane2 = new JScrollPane(ausgabentabelle);
		pane2.setEnabled(false);
		pane2.setColumnHeaderView(null);
		pane2.setPreferredSize(new Dimension(600,120));	
		
		eintraegepanel.add(pane2,eintraegec);
		eintraegec.gridx=0;
		eintraegec.gridy=2;
		eintraegec.weightx=0.5;
		eintraegec.weighty=0.1;
		eintraegec.fill=GridBagConstraints.HORIZONTAL;
		eintraegec.insets=new Insets(2,10,2,10);
		
		JButton neueausgabe = new JButton("Neu");
		JButton ausgabebearbeiten=new JButton("Bearbeiten");
		JButton ausgabeloeschen=new JButton("Löschen");
		
		
		JPanel buttonausgabepanel=new JPanel();
		buttonausgabepanel.setLayout(new GridLayout(1,3));
		buttonausgabepanel.add(neueausgabe);
		buttonausgabepanel.add(ausgabebearbeiten);
		buttonausgabepanel.add(ausgabeloeschen);
		
		eintraegepanel.add(buttonausgabepanel,eintraegec);
		
		eintraegec.gridx=1;
		eintraegec.weightx=0.5;
		eintraegepanel.add(new JLabel(" "),eintraegec);
		
		
		
		ac.gridy=2;
		ac.weightx=1;
		ac.weighty=1;
		ausgabenPanel.add(eintraegepanel,ac);
		
		JPanel kategorienpanel=new JPanel(new GridBagLayout());
		GridBagConstraints kategorienc=new GridBagConstraints();
		JLabel kategorienlabel=new JLabel("Kategorien");
		kategorienlabel.setFont(getFont().deriveFont(getFont().getStyle() |Font.BOLD));
		
		// Six columns filled from EinkunftAusgabeKategorie.toArray(); column 0 is read as the
		// category ID.
		kategorienmodel = new DefaultTableModel(0,6);
		HeaderlessTable kategorientabelle=new HeaderlessTable(kategorienmodel);
		kategorientabelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		kategorientabelle.setFont(new Font(null,Font.BOLD,sg));
		
		kategorientabelle.getColumnModel().getColumn(5).setCellRenderer(new BuchhaltungCellRenderer());
		kategorientabelle.getColumnModel().getColumn(4).setCellRenderer(new BuchhaltungCellRenderer());
		kategorientabelle.getColumnModel().getColumn(3).setCellRenderer(new BuchhaltungCellRenderer());
		kategorientabelle.getColumnModel().getColumn(2).setCellRenderer(new BuchhaltungCellRenderer());
		kategorientabelle.getColumnModel().getColumn(1).setCellRenderer(new BuchhaltungCellRenderer());
		
		JScrollPane panekategorien = new JScrollPane(kategorientabelle);
		panekategorien.setEnabled(false);
		panekategorien.setColumnHeaderView(null);
		panekategorien.setPreferredSize(new Dimension(600,120));	
		
		
		kategorienc.gridx=0;
		kategorienc.gridy=0;
		kategorienc.fill=GridBagConstraints.HORIZONTAL;
		kategorienc.weightx=0.1;
		kategorienc.weighty=0.1;
		kategorienpanel.add(kategorienlabel,kategorienc);
		kategorienc.gridx=0;
		kategorienc.gridy=1;
		kategorienc.gridwidth=1;
		kategorienc.fill=GridBagConstraints.BOTH;
		kategorienc.weightx=1;
		kategorienc.weighty=1;
		panekategorien.setPreferredSize(new Dimension(600,120));
		kategorienpanel.add(panekategorien,kategorienc);
		
		JButton neueKategorie=new JButton("Neu");
		JButton kategorieBearbeiten = new JButton("Bearbeiten");
		JButton kategorieLoeschen = new JButton("Löschen");
		
		JPanel buttonPanelKategorien=new JPanel();
		// A GridLayout of three rows and one column stacks the category buttons to the right of
		// the table.
		buttonPanelKategorien.setLayout(new GridLayout(3,1));
		kategorienc.gridx=1;
		kategorienc.gridy=1;
		kategorienc.gridwidth=1;
		kategorienc.fill=GridBagConstraints.HORIZONTAL;
		kategorienc.weightx=0.1;
		kategorienc.weighty=0.1;
		kategorienc.insets=new Insets(2,10,2,10);
		buttonPanelKategorien.add(neueKategorie);
		buttonPanelKategorien.add(kategorieBearbeiten);
		buttonPanelKategorien.add(kategorieLoeschen);
		kategorienpanel.add(buttonPanelKategorien,kategorienc);
		
		ac.gridx=0;
		ac.gridy=3;
		ac.weightx=1;
		ac.weighty=1;
		ausgabenPanel.add(kategorienpanel,ac);
		
		
		// Initial load; fillAusgaben reloads for the selected year anyway.
		ausgabenliste=dbconnector.getAusgabenForYear(Integer.valueOf(jahrboxausgaben.getSelectedItem().toString()));
		
		jahrboxausgaben.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				fillAusgaben();
			}
			
		});
		
		neueausgabe.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				createEinnahmeAusgabePopup(null,false);
				ausgabenliste=dbconnector.getAusgabenForYear(Integer.valueOf(jahrboxausgaben.getSelectedItem().toString()));
				fillAusgaben();
			}
			
		});
		
		ausgabebearbeiten.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if(ausgabentabelle.getSelectedRowCount()!=1) {
					JOptionPane.showMessageDialog(StatistikenPopup.this,"Bitte (eine) Ausgabe auswählen!","Fehler",JOptionPane.ERROR_MESSAGE);
					return;
				}else {
					String iid=ausgabentabelle.getModel().getValueAt(ausgabentabelle.getSelectedRow(), 0).toString();
					createEinnahmeAusgabePopup(iid,false);
					ausgabenliste=dbconnector.getAusgabenForYear(Integer.valueOf(jahrboxausgaben.getSelectedItem().toString()));
					fillAusgaben();
				}
			}
			
		});	
		
		ausgabeloeschen.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if(ausgabentabelle.getSelectedRowCount()!=1) {
					JOptionPane.showMessageDialog(StatistikenPopup.this,"Bitte (eine) Ausgabe auswählen!","Fehler",JOptionPane.ERROR_MESSAGE);
					return;
				}else {
					String iid=ausgabentabelle.getModel().getValueAt(ausgabentabelle.getSelectedRow(), 0).toString();
					dbconnector.deleteAusgabe(iid);
					ausgabenliste=dbconnector.getAusgabenForYear(Integer.valueOf(jahrboxausgaben.getSelectedItem().toString()));
					fillAusgaben();
				}
			}
			
		});
		
		// Categories are loaded here once; fillKategorien does not reload them, so every caller
		// must refresh kategorieliste before calling it, as the three button handlers do.
		kategorieliste=dbconnector.getAusgabenKategorien();
		
		neueKategorie.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) { 
				// false selects expense categories, matching the false passed to
				// hasKategorieEintraege when deleting.
				createKategoriePopup(null,false);
				kategorieliste=dbconnector.getAusgabenKategorien();
				fillKategorien();
			}
			
		});
		
		kategorieBearbeiten.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if(kategorientabelle.getSelectedRowCount()!=1) {
					JOptionPane.showMessageDialog(StatistikenPopup.this,"Bitte (eine) Kategorie auswählen!","Fehler",JOptionPane.ERROR_MESSAGE);
					return;
				}else {
					String iid=kategorientabelle.getModel().getValueAt(kategorientabelle.getSelectedRow(), 0).toString();
					createKategoriePopup(iid,false);
					kategorieliste=dbconnector.getAusgabenKategorien();
					fillKategorien();
				}
			}
			
		});
		
		kategorieLoeschen.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if(kategorientabelle.getSelectedRowCount()!=1) {
					JOptionPane.showMessageDialog(StatistikenPopup.this,"Bitte (eine) Kategorie auswählen!","Fehler",JOptionPane.ERROR_MESSAGE);
					return;
				}else if(kategorientabelle.getModel().getRowCount()==1) {
					JOptionPane.showMessageDialog(StatistikenPopup.this,"Die letzte Kategorie kann nicht gelöscht werden!","Fehler",JOptionPane.ERROR_MESSAGE);
					return;
				}else{
					String iid=kategorientabelle.getModel().getValueAt(kategorientabelle.getSelectedRow(), 0).toString();
					// A category with entries assigned cannot be deleted; only an unused one
					// reaches deleteAusgabeKategorie.
					if(dbconnector.hasKategorieEintraege(iid, false)) {
						JOptionPane.showMessageDialog(StatistikenPopup.this,"Kategorie kann nicht gelöscht werden (Der Kategorie sind Einträge zugeordnet!)","Fehler",JOptionPane.ERROR_MESSAGE);
					}else {
						dbconnector.deleteAusgabeKategorie(iid);
						kategorieliste=dbconnector.getAusgabenKategorien();
						fillKategorien();
					}
				}
			}
			
		});
		
		fillAusgaben();
		fillKategorien();
		
		//übersichtpanels
			uebersichtPanel.setLayout(new GridBagLayout());
			// Layout of the Gesamtübersicht: title, year box, four caption and value rows, the
			// export button, and empty labels that take up the spare space.
			GridBagConstraints uec=new GridBagConstraints();
			
			JLabel uebersichttitle=new JLabel("Übersicht");
			uebersichttitle.setFont(new Font(null,Font.BOLD,26));
			
			uec.gridx=0;
			uec.gridy=0;
			uec.weightx=0.5;
			uec.weighty=0.5;
			uec.fill=GridBagConstraints.BOTH;
			uebersichtPanel.add(uebersichttitle,uec);
			
			uec.insets=new Insets(10,10,10,10);
			// The overview year box lists the same years; its listener recomputes the sums for the
			// chosen year.
			year = Year.now().getValue();
			for(int i =BEGINYEAR;i<=year;i++){
				jahrboxuebersicht.addItem(""+i);
			}
			jahrboxuebersicht.setSelectedIndex(jahrboxuebersicht.getItemCount()-1);
			jahrboxuebersicht.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					fillGesamtübersicht();
				}
				
			});
			
			
			uec.gridy=1;
			uec.fill=GridBagConstraints.NONE;
			uec.anchor=GridBagConstraints.WEST;
			uebersichtPanel.add(jahrboxuebersicht,uec);
			
			// Captions and values are bold, derived from the dialog's font rather than from the
			// table font size.
			JLabel einnahmenlabel = new JLabel("Einnahmen: ");
			JLabel weitereeinnahmenlabel = new JLabel("Weitere Einnahmen: ");
			JLabel ausgabenlabel = new JLabel("Ausgaben: ");
			JLabel gewinnlabel = new JLabel("Gewinn: ");
			JButton csvbutton = new JButton(".csv exportieren");
			
			einnahmenlabel.setFont(getFont().deriveFont(getFont().getStyle() | Font.BOLD));
			weitereeinnahmenlabel.setFont(getFont().deriveFont(getFont().getStyle() | Font.BOLD));
			ausgabenlabel.setFont(getFont().deriveFont(getFont().getStyle() | Font.BOLD));
			gewinnlabel.setFont(getFont().deriveFont(getFont().getStyle() | Font.BOLD));
			
			einnahmenwert.setFont(getFont().deriveFont(getFont().getStyle() | Font.BOLD));
			weitereeinnahmenwert.setFont(getFont().deriveFont(getFont().getStyle() | Font.BOLD));
			ausgabenwert.setFont(getFont().deriveFont(getFont().getStyle() | Font.BOLD));
			gewinnwert.setFont(getFont().deriveFont(getFont().getStyle() | Font.BOLD));
			
			uec.gridy=2;
			uec.gridx=0;
			uebersichtPanel.add(einnahmenlabel,uec);
			uec.gridx=1;
			uebersichtPanel.add(einnahmenwert,uec);
			uec.gridy=3;
			uec.gridx=0;
			uebersichtPanel.add(weitereeinnahmenlabel,uec);
			uec.gridx=1;
			uebersichtPanel.add(weitereeinnahmenwert,uec);
			uec.gridx=2;
			uebersichtPanel.add(new JLabel(""),uec);
			uec.gridy=4;
			uec.gridx=0;
			uebersichtPanel.add(ausgabenlabel,uec);
			uec.gridx=1;
			uebersichtPanel.add(ausgabenwert,uec);
			uec.gridx=2;
			uebersichtPanel.add(new JLabel(""),uec);
			uec.gridy=5;
			uec.gridx=0;
			uebersichtPanel.add(gewinnlabel,uec);
			uec.gridx=1;
			uebersichtPanel.add(gewinnwert,uec);
			uec.gridx=2;
			uebersichtPanel.add(new JLabel(""),uec);
			// gewinnwert is a field label written by fillGesamtübersicht and read by the export.
			gewinnwert.setBackground(Color.red);
			
			uec.gridy=6;
			uec.gridx=0;
			uec.fill=GridBagConstraints.VERTICAL;
			uebersichtPanel.add(csvbutton,uec);
			csvbutton.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					exportGesamtübersicht();
				}
				
			});
			uec.gridx=1;
			uebersichtPanel.add(new JLabel(""),uec);
			uec.gridx=2;
			uebersichtPanel.add(new JLabel(""),uec);
			
			uec.weightx=0.5;
			uec.weighty=0.5;
			uec.gridy=7;
			uec.gridx=0;
			uebersichtPanel.add(new JLabel(""),uec);
			
			// First fill of the overview for the current year; the tab listener and the year box
			// refresh it later.
			fillGesamtübersicht();
			
		}
		
		
		
		
		
		
		
		// Fills the Terminübersicht once so the dialog opens with values; this runs after the Kore
		// block, and in both versions.
		fillWerte();
		
		
		// pack sizes the dialog from the preferred sizes set above, such as the 820x435 table
		// pane, before it is shown.
		this.pack();
		// Places the dialog's top-left corner on its owner's top-left corner.
		this.setLocation(getParent().getLocation());
		this.setVisible(true);
	}
	
	/**
	 * Walks every client with its single termine, then every group with each participant's termin
	 * per group termin, applying all filters. Counts and revenue are summed and each matching
	 * termin goes into terminliste; at the end the labels are written and model is rebuilt from
	 * the sorted keys.
	 */
	private void fillWerte() {
		int clientscount=0;
		int groupscount=0;
		
		// Incremented for each client that passes the status and institution filters, then
		// decremented again when none of its termine counts, leaving the number of clients with at
		// least one counted termin.
		int clientswithappointmentscount=0;
		int groupswithappointmentscount=0;
		
		// BigDecimal.ZERO has scale 0, so the sum takes the largest scale among the added
		// rates: 45.50 + 60 gives 105.50.
		BigDecimal umsatz=BigDecimal.ZERO;
		int terminecount=0;
		int termineanwesendcount=0;
		// A new map each run, so the renderer never finds termine left over from an earlier filter
		// state.
		terminliste= new HashMap<Termin,TerminTraeger>();
		// The local list is used for this run; the clients field is not read here.
		ArrayList<Klient> clients=dbconnector.getClients();
		for(Klient k:clients) {
			// Status filter: with "Aktive" only clients whose isAbgeschlossen() is false pass,
			// with "Abgeschlossene" only those where it is true.
			if(rdbtnallclients.isSelected()||(rdbtnactiveclients.isSelected()&&!k.isAbgeschlossen())||(rdbtnabgeschlosseneclients.isSelected()&&k.isAbgeschlossen())) {
				// Institution filter for the client counters only; the termine loop below runs for
				// every status-passing client and repeats this test per termin.
				if(rdbtnallinstitutions.isSelected()||(rdbtnclientsperinstitution.isSelected()&&institutionsbox.getSelectedItem()!=null&&k.getInstitution().equals(""+((Institution)institutionsbox.getSelectedItem()).getID()))) {
				clientscount++;
				clientswithappointmentscount++;
				}
				// Loads the client's termine from the database on every run, so edits made
				// elsewhere show up after the next recomputation.
				ArrayList<EinzelTermin> termine=dbconnector.getEinzelTermine(k);
				
				// Snapshot of the termin count before this client's loop; if it is unchanged
				// afterwards, no termin of the client was counted.
				int temptermincount=terminecount;
				
				for(EinzelTermin t:termine) {
					//bezahltstatskontrolle
					String bezahltstatus = t.getBezahltStatus();
					// Calls equals on the status, so every termin must have a non-null status; a
					// status equal to none of the five constants never passes.
					if((checkboxbezahlt.isSelected()&&bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_BEZAHLT))||(checkboxoffen.isSelected()&&bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_OFFEN))||(checkboxuneinbr.isSelected()&&bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_UNEINBRINGLICH))||(checkboxverrechnet.isSelected()&&bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_VERRECHNET))||(checkboxnv.isSelected()&&bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_NICHTVERRECHENBAR))) {
						//datumkontrolle
							boolean datebetween = false;
							// Date values are rebuilt per termin; lowdate and highdate stay null
							// unless a range mode sets them.
							Date date = null;
							Date lowdate = null;
							Date highdate = null;
							String lowdatestring = null;
							String highdatestring = null;
							String valuesdatestring=t.getDatum();
							// Stored dates are parsed as yyyy-MM-dd at midnight in the default
							// time zone; an unparsable date is printed and leaves date null, so
							// the termin fails every range mode.
							if(valuesdatestring != null && !valuesdatestring.equals("")) {
								try {
									date = new SimpleDateFormat("yyyy-MM-dd").parse(valuesdatestring);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}

							// Range mode needs both pickers set; with only one, lowdate and
							// highdate stay null and no termin matches.
							if(rdbtnselectedtime.isSelected()) {
								if(newDatePicker1.getDate() != null) {
									lowdatestring = newDatePicker1.getDate().toString();
								}else {
									lowdatestring = "";
								}
								if(newDatePicker2.getDate() != null) {
									highdatestring = newDatePicker2.getDate().toString();
								}else {
									highdatestring = "";
								}
								try {
									// LocalDate.toString() yields yyyy-MM-dd, so the picker dates
									// parse with the same pattern as the stored ones.
									if(lowdatestring != null && !lowdatestring.equals("") && highdatestring != null && !highdatestring.equals("")) {
										lowdate = new SimpleDateFormat("yyyy-MM-dd").parse(lowdatestring);
										highdate = new SimpleDateFormat("yyyy-MM-dd").parse(highdatestring);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}

							// Both bounds are today's midnight in the system zone; a termin dated
							// today parses to that same instant, so both comparisons give 0 and it
							// matches.
							if(rdbtntoday.isSelected()) {
								LocalDate today = LocalDate.now();
								lowdate = Date.from(today.atStartOfDay(ZoneId.systemDefault()).toInstant());
								highdate = lowdate;
							}

							// The week runs from day 1 to day 7 of the default locale's week, so
							// it starts on Monday under a German locale and on Sunday under a US
							// locale, whatever the pickers' Monday setting says.
							if(rdbtnweek.isSelected()) {
								LocalDate today = LocalDate.now();
								// with(fieldISO, n) moves today to the nth day of the current
								// locale week, giving the first and last day of that week.
								TemporalField fieldISO = WeekFields.of(Locale.getDefault()).dayOfWeek();
								LocalDate start = today.with(fieldISO, 1);
								LocalDate end = today.with(fieldISO, 7);
								lowdate = Date.from(start.atStartOfDay(ZoneId.systemDefault()).toInstant());
								highdate = Date.from(end.atStartOfDay(ZoneId.systemDefault()).toInstant());
							}

							// The month spans day 1 through the month's last day; in a leap year
							// February gives 29, otherwise 28.
							if(rdbtnmonth.isSelected()) {
								LocalDate today = LocalDate.now();
								LocalDate start = today.withDayOfMonth(1);
								// length(isLeapYear) gives the month's number of days, e.g. 30 for
								// April and 31 for May.
								LocalDate end = today.withDayOfMonth(today.getMonth().length(today.isLeapYear()));
								lowdate = Date.from(start.atStartOfDay(ZoneId.systemDefault()).toInstant());
								highdate = Date.from(end.atStartOfDay(ZoneId.systemDefault()).toInstant());
							}
							// Both bounds are inclusive; since stored dates have no time part, a
							// termin on the last day equals highdate and still matches.
							if(date != null && lowdate !=null &&highdate != null ) {
								if(date.compareTo(lowdate)>=0 && date.compareTo(highdate)<=0) {
									datebetween = true;
								}
							}

							// Year mode checks that the stored date starts with the selected year,
							// e.g. "2023-05-14" matches "2023"; a termin without a date matches no
							// year. All-time mode ignores the date, so termine without a date count
							// there.
							if(rdbtnalltime.isSelected() ||(rdbtnjahr.isSelected()&&t.getDatum()!=null&&t.getDatum().startsWith((String)jahrbox.getSelectedItem())) || ((rdbtnselectedtime.isSelected()||rdbtnweek.isSelected()||rdbtnmonth.isSelected()||rdbtntoday.isSelected())&&datebetween)) {
							
								// Repeats the institution test per termin, because the client loop
								// above only guarded the counters.
								if(rdbtnallinstitutions.isSelected()||(rdbtnclientsperinstitution.isSelected()&&institutionsbox.getSelectedItem()!=null&&k.getInstitution().equals(""+((Institution)institutionsbox.getSelectedItem()).getID()))) {

								// "Alle" accepts every termin; the other two buttons test
								// isAnwesend().
								if(rdbtnanwesendalle.isSelected()||(rdbtnnichtanwesend.isSelected()&&!t.isAnwesend())||(rdbtnnuranwesend.isSelected()&&t.isAnwesend())){
									// The rate is stored as text with a comma decimal separator,
									// so "45,50" becomes 45.50; an empty or non-numeric rate
									// throws NumberFormatException, which ends this run before any
									// label is written.
									umsatz=umsatz.add(new BigDecimal(t.getStundensatz().replace(",", ".")));
									terminecount++;
									if(t.isAnwesend()) termineanwesendcount++;
								
									// Keyed by the termin with its client, so the table can show
									// the client's names and build the ID "clientID_terminID".
									terminliste.put(t, k);
								}

							}
						}
							
					}
				}
				// Decrements when this client's termin count did not change; example: 10 clients
				// pass the filters and 4 of them have no counted termin, giving 6.
				if((temptermincount==terminecount)&&(rdbtnallclients.isSelected()||(rdbtnactiveclients.isSelected()&&!k.isAbgeschlossen())||(rdbtnabgeschlosseneclients.isSelected()&&k.isAbgeschlossen()))&&(rdbtnallinstitutions.isSelected()||(rdbtnclientsperinstitution.isSelected()&&institutionsbox.getSelectedItem()!=null&&k.getInstitution().equals(""+((Institution)institutionsbox.getSelectedItem()).getID())))) clientswithappointmentscount--;
			
			
			}
		}
		// Snapshot of the single-termin revenue before the group loop adds participant rates,
		// shown as the "davon Einzel" part.
		BigDecimal umsatzeinzel=umsatz;
		//für gruppentermine
		ArrayList<Gruppe> groups=dbconnector.getGroups();
		
		// Counts group termine with at least one counted participant; incremented per group termin
		// and decremented again when none counts.
		int gruppenterminecount=0;
		
		int gruppeneinzelterminecount=0;
		int gruppeneinzeltermineanwesendcount=0;
		
		// Groups use only the status filter; institution, billing, date and attendance are tested
		// per participant.
		for(Gruppe g:groups) {
			
			// Unlike clients, groups are not filtered by institution, so groupscount and the
			// initial groupswithappointmentscount include every status-passing group.
			if(rdbtnallclients.isSelected()||(rdbtnactiveclients.isSelected()&&!g.isAbgeschlossen())||(rdbtnabgeschlosseneclients.isSelected()&&g.isAbgeschlossen())) {
				
				// Per-group snapshot: if no participant of any of the group's termine counts, the
				// group is removed from the groups-with-termine count at the end.
				int tempgruppeneinzelterminecount=gruppeneinzelterminecount;
				
				groupscount++;
				groupswithappointmentscount++;
				
				
				// Loads this group's termine; each is then checked through its participants' own
				// termine.
				ArrayList<GruppenTermin> termine=dbconnector.getGruppenTermine(g);
				
				
				for(GruppenTermin gt:termine) {
					boolean putgt=false;
					// Per-termin snapshot used to drop this group termin from gruppenterminecount
					// when no participant counted.
					int tempgruppeneinzelterminecount2=gruppeneinzelterminecount;
					gruppenterminecount++;
					// Each participant has an EinzelTermin for this group termin; its status,
					// date, rate and attendance decide whether the participant counts.
					ArrayList<Klient> teilnehmer = gt.getTeilnehmer();
					for(Klient k:teilnehmer) {
						dbconnector.getGruppenTermine(k);
						// The participant's termin must exist, since its status is read next
						// without a null check.
						EinzelTermin et = dbconnector.getEinzelTerminKlientfuerGruppenTermin(k, gt);
			
						//bezahltstatskontrolle
						String bezahltstatus = et.getBezahltStatus();
						// Same billing test as for single termine, applied to the participant's
						// termin.
						if((checkboxbezahlt.isSelected()&&bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_BEZAHLT))||(checkboxoffen.isSelected()&&bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_OFFEN))||(checkboxuneinbr.isSelected()&&bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_UNEINBRINGLICH))||(checkboxverrechnet.isSelected()&&bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_VERRECHNET))||(checkboxnv.isSelected()&&bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_NICHTVERRECHENBAR))) {
						//datumkontrolle
							boolean datebetween = false;
							Date date = null;
							Date lowdate = null;
							Date highdate = null;
							String lowdatestring = null;
							String highdatestring = null;
							String valuesdatestring=et.getDatum();
							if(valuesdatestring != null && !valuesdatestring.equals("")) {
								try {
									date = new SimpleDateFormat("yyyy-MM-dd").parse(valuesdatestring);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							// Same range handling as for single termine, using the participant
							// termin's date.
							if(rdbtnselectedtime.isSelected()) {
								if(newDatePicker1.getDate() != null) {
									lowdatestring = newDatePicker1.getDate().toString();
								}else {
									lowdatestring = "";
								}
								if(newDatePicker2.getDate() != null) {
									highdatestring = newDatePicker2.getDate().toString();
								}else {
									highdatestring = "";
								}
								try {
									if(lowdatestring != null && !lowdatestring.equals("") && highdatestring != null && !highdatestring.equals("")) {
										lowdate = new SimpleDateFormat("yyyy-MM-dd").parse(lowdatestring);
										highdate = new SimpleDateFormat("yyyy-MM-dd").parse(highdatestring);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}

							if(rdbtntoday.isSelected()) {
								LocalDate today = LocalDate.now();
								lowdate = Date.from(today.atStartOfDay(ZoneId.systemDefault()).toInstant());
								highdate = lowdate;
							}

							if(rdbtnweek.isSelected()) {
								LocalDate today = LocalDate.now();
								TemporalField fieldISO = WeekFields.of(Locale.getDefault()).dayOfWeek();
								LocalDate start = today.with(fieldISO, 1);
								LocalDate end = today.with(fieldISO, 7);
								lowdate = Date.from(start.atStartOfDay(ZoneId.systemDefault()).toInstant());
								highdate = Date.from(end.atStartOfDay(ZoneId.systemDefault()).toInstant());
							}
							if(rdbtnmonth.isSelected()) {
								LocalDate today = LocalDate.now();
								LocalDate start = today.withDayOfMonth(1);
								LocalDate end = today.withDayOfMonth(today.getMonth().length(today.isLeapYear()));
								lowdate = Date.from(start.atStartOfDay(ZoneId.systemDefault()).toInstant());
								highdate = Date.from(end.atStartOfDay(ZoneId.systemDefault()).toInstant());
							}
							if(date != null && lowdate !=null &&highdate != null) {
								if(date.compareTo(lowdate)>=0 && date.compareTo(highdate)<=0) {
									datebetween = true;
								}
							}
							
							// Same mode test as for single termine: year mode compares the date
							// prefix, range modes need datebetween.
							if(rdbtnalltime.isSelected() ||(rdbtnjahr.isSelected()&&et.getDatum()!=null&&et.getDatum().startsWith((String)jahrbox.getSelectedItem())) || ((rdbtnselectedtime.isSelected()||rdbtnweek.isSelected()||rdbtnmonth.isSelected()||rdbtntoday.isSelected())&&datebetween)) {
							
								// Institution is tested against the participant, so
								// per-institution mode counts only that institution's participants
								// of each group termin.
								if(rdbtnallinstitutions.isSelected()||(rdbtnclientsperinstitution.isSelected()&&institutionsbox.getSelectedItem()!=null&&k.getInstitution().equals(""+((Institution)institutionsbox.getSelectedItem()).getID()))) {

								if(rdbtnanwesendalle.isSelected()||(rdbtnnichtanwesend.isSelected()&&!et.isAnwesend())||(rdbtnnuranwesend.isSelected()&&et.isAnwesend())){
									BigDecimal addwert=new BigDecimal(et.getStundensatz().replace(",", "."));
									umsatz=umsatz.add(addwert);
									gruppeneinzelterminecount++;
									if(et.isAnwesend()) gruppeneinzeltermineanwesendcount++;
									// Adds the group termin to the table once, keyed to its group,
									// however many participants count; revenue and counts still
									// add up per participant.
									if(!putgt) {
										terminliste.put(gt, g);
										putgt=true;
									}
									
								}

							}
						}
							
					}
				}
				
					
					// No participant of this group termin counted, so it is taken back out of
					// gruppenterminecount.
					if((tempgruppeneinzelterminecount2==gruppeneinzelterminecount)&&(rdbtnallclients.isSelected()||(rdbtnactiveclients.isSelected()&&!g.isAbgeschlossen())||(rdbtnabgeschlosseneclients.isSelected()&&g.isAbgeschlossen()))) {
						gruppenterminecount--;
					}
			}
				
			// No participant termin of this group counted at all, so the group is removed from the
			// groups-with-termine count.
			if((tempgruppeneinzelterminecount==gruppeneinzelterminecount)&&(rdbtnallclients.isSelected()||(rdbtnactiveclients.isSelected()&&!g.isAbgeschlossen())||(rdbtnabgeschlosseneclients.isSelected()&&g.isAbgeschlossen()))) groupswithappointmentscount--;
			}
		}
		
		//übernehmen
		
		anzahlklientenmitterminenwert.setText(""+clientswithappointmentscount);
		// Values are written only after both loops, so an exception in either loop leaves the
		// labels from the previous run.
		gruppenmitterminenwert.setText(""+groupswithappointmentscount);
		
		// BigDecimal text keeps the summed scale, e.g. "150.50 € (davon Einzel: 105.50 €)".
		umsatzwert.setText(umsatz+" € (davon Einzel: "+umsatzeinzel+" €)");
		float anwesenheitsanteil=0;
		// The share is 0 when there are no termine; otherwise e.g. 3 of 8 present gives 37.5.
		if(terminecount!=0) anwesenheitsanteil=(float)termineanwesendcount/terminecount*100;
		// DecimalFormat uses the default locale's separators, so 37.5 shows as "37,50" under a
		// German locale.
		DecimalFormat f = new DecimalFormat("#0.00");
		anzahlterminewert.setText(terminecount +" (davon anwesend: "+termineanwesendcount+", "+f.format(anwesenheitsanteil)+" %)");
		
		
		anzahlgruppenterminewert.setText(gruppenterminecount+"" );

		float gruppenanwesenheitsanteil=0;
		if(gruppeneinzelterminecount!=0) gruppenanwesenheitsanteil=(float)gruppeneinzeltermineanwesendcount/gruppeneinzelterminecount*100;
		anzahlgruppeneinzelterminewert.setText(gruppeneinzelterminecount +" (davon anwesend: "+gruppeneinzeltermineanwesendcount+", "+f.format(gruppenanwesenheitsanteil)+" %)");
		

		// Removes rows from the last to the first so that removing a row does not shift the
		// indices still to be visited.
		if(model.getRowCount()>0){
			for(int i = model.getRowCount() - 1; i > -1; i--) {
				   model.removeRow(i);
			  }
		}
		
		//Sortieren
		ArrayList<Termin> keys=new ArrayList<Termin>();
		// Copies the keys out of the HashMap, whose order is undefined, before sorting.
		keys.addAll(terminliste.keySet());
		// Sorting uses Termin's natural order, so single and group termine are interleaved by its
		// compareTo.
		Collections.sort(keys);
		for(Termin t:keys) {
			String array[]=t.toArray();
			String client[]=new String[2];
			// A single termin shows the client's first and last name; a group termin shows the
			// group name and an empty second cell.
			if(t instanceof EinzelTermin) {
				client[0]=((Klient)terminliste.get(t)).getVorname();
				client[1]=((Klient)terminliste.get(t)).getNachname();
			}
			else if(t instanceof GruppenTermin) {
				client[0]=((Gruppe)terminliste.get(t)).getGruppenname();
				client[1]="";
				
			}
			// The "g" prefix marks group rows; the edit button refuses them and they resolve to no
			// EinzelTermin.
			String gstring="";
			if(t instanceof GruppenTermin) gstring="g";
			
			// interne ID: [g]TrägerID_TerminID
			array[0]=gstring+terminliste.get(t).getID()+"_"+t.getId();
			// Joins the termin cells and the two name cells into one row for the nine-column
			// model.
			String[] row = Stream.of(array, client).flatMap(ss -> Stream.of(ss)).toArray(String[]::new);
			model.addRow(row);
		}
	}
	
	/**
	 * Reloads income entries for the year shown in jahrboxweitereeinnahmen and rebuilds the table
	 * from them; needs sonsteinnmodel, so it may run only in the Kore version.
	 */
	private void fillEinnahmen() {
		// Reloading here keeps the table in step with the year box even when this is called
		// straight from the box's listener.
		einnahmenliste=dbconnector.getEinkuenfteForYear(Integer.valueOf(jahrboxweitereeinnahmen.getSelectedItem().toString()));
		// Rows are removed from the last index down so indices stay valid while removing.
		if(sonsteinnmodel.getRowCount()>0){
			for(int i = sonsteinnmodel.getRowCount() - 1; i > -1; i--) {
				sonsteinnmodel.removeRow(i);
			}
		}
 		// Each entry becomes one row in its toArray() order, whose first cell is read as the ID by
 		// the edit and delete handlers.
 		for(EinkunftAusgabe e:einnahmenliste) {
			String row[]=e.toArray();
			sonsteinnmodel.addRow(row);
		}
	}
	
	/**
	 * Same as fillEinnahmen for expenses: reloads for the year in jahrboxausgaben, clears
	 * ausgabenmodel and refills it.
	 */
	private void fillAusgaben() {
		ausgabenliste=dbconnector.getAusgabenForYear(Integer.valueOf(jahrboxausgaben.getSelectedItem().toString()));
		if(ausgabenmodel.getRowCount()>0){
			for(int i = ausgabenmodel.getRowCount() - 1; i > -1; i--) {
				ausgabenmodel.removeRow(i);
			}
		}
 		for(EinkunftAusgabe e:ausgabenliste) {
			String row[]=e.toArray();
			ausgabenmodel.addRow(row);
		}
	}
	
	/**
	 * Rebuilds the category table from kategorieliste without querying the database, so it shows
	 * whatever the caller loaded last.
	 */
	private void fillKategorien() {
		if(kategorienmodel.getRowCount()>0){
			for(int i = kategorienmodel.getRowCount() - 1; i > -1; i--) {
				kategorienmodel.removeRow(i);
			}
		}
 		for(EinkunftAusgabeKategorie e:kategorieliste) {
			String row[]=e.toArray();
			kategorienmodel.addRow(row);
		}
	}
	
	/**
	 * Computes the year summary for jahrboxuebersicht independently of the Terminübersicht
	 * filters: revenue from all single and group participant termine of that year with status
	 * Bezahlt, Offen or Verrechnet, plus further income and expenses, and profit from these.
	 */
	private void fillGesamtübersicht() {
		String selectedYear = jahrboxuebersicht.getSelectedItem().toString();
		// Both lists are fetched for the selected year; the loops below still check each entry's
		// year.
		ArrayList<EinkunftAusgabe> tmpausgaben = dbconnector.getAusgabenForYear(Integer.valueOf(selectedYear));
		ArrayList<EinkunftAusgabe> tmpeinnahmen = dbconnector.getEinkuenfteForYear(Integer.valueOf(selectedYear));
		
		//einnahmen
		BigDecimal umsatz=BigDecimal.ZERO;
		// The part of revenue not yet paid: termine with status Offen or Verrechnet.
		BigDecimal umsatzoffen = BigDecimal.ZERO;
		ArrayList<Klient> clients=dbconnector.getClients();
		for(Klient k:clients) {
			ArrayList<EinzelTermin> termine=dbconnector.getEinzelTermine(k);
			
			for(EinzelTermin t:termine) {
				//bezahltstatskontrolle
				String bezahltstatus = t.getBezahltStatus();
				// Nicht verrechenbar and Uneinbringlich are left out of revenue; the status must
				// be non-null.
				if((bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_BEZAHLT))||(bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_OFFEN))||(bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_VERRECHNET))) {
				//datumkontrolle
					
					String valuesdatestring=t.getDatum();
					if(valuesdatestring != null && !valuesdatestring.equals("")) {
						// The year is the text before the first "-", so "2023-05-14" gives "2023";
						// a non-empty date without "-" makes substring throw.
						String vyear = valuesdatestring.substring(0, valuesdatestring.indexOf("-"));
						if(vyear!= null) {
							if(selectedYear.equals(vyear)) {
								BigDecimal add = new BigDecimal(t.getStundensatz().replace(",", "."));
								umsatz = umsatz.add(add);
								// Example: a paid 60 and an open 40 give revenue 100 with 40 open.
								if(bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_OFFEN)||(bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_VERRECHNET))) umsatzoffen = umsatzoffen.add(add);
							}
						}
					}
						
					}
		}
		}
		//für gruppentermine
		ArrayList<Gruppe> groups=dbconnector.getGroups();
		// Group revenue is summed per participant termin, so a group termin with three counted
		// participants at 30 adds 90.
		for(Gruppe g:groups) {
			ArrayList<GruppenTermin> termine=dbconnector.getGruppenTermine(g);
			
			for(GruppenTermin gt:termine) {
				ArrayList<Klient> teilnehmer = gt.getTeilnehmer();
				for(Klient k:teilnehmer) {
					dbconnector.getGruppenTermine(k);
					// Each participant's termin for this group termin supplies the status, date
					// and rate; it must exist.
					EinzelTermin et = dbconnector.getEinzelTerminKlientfuerGruppenTermin(k, gt);
		
					String bezahltstatus = et.getBezahltStatus();
					if((bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_BEZAHLT))||(bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_OFFEN))||(bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_VERRECHNET))) {
					//datumkontrolle
						
						String valuesdatestring=et.getDatum();
						if(valuesdatestring != null && !valuesdatestring.equals("")) {
							String vyear = valuesdatestring.substring(0, valuesdatestring.indexOf("-"));
							if(vyear!= null) {
								if(selectedYear.equals(vyear)) {
									BigDecimal add = new BigDecimal(et.getStundensatz().replace(",", "."));
									umsatz = umsatz.add(add);
									
									if(bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_OFFEN)||(bezahltstatus.equals(EinzelTermin.BEZAHLTSTATUS_VERRECHNET))) umsatzoffen = umsatzoffen.add(add);
									
								}
							}
						}
							
						}
			}
			}
		}
		//endwerte einnahmen
		einnahmenwert.setText(umsatz+" EUR (davon offen: "+umsatzoffen+" EUR)");
		
		//Weitere Einnahmen
		BigDecimal weitereinnahmen = BigDecimal.ZERO;
		// Further income counts each entry of the year; its date must be non-null and contain "-",
		// and its amount uses a comma decimal separator.
		for(EinkunftAusgabe tmpeinnahme : tmpeinnahmen) {
			String valuesdatestring =  tmpeinnahme.getDatum();
			// Same year extraction as above; a date without "-" throws.
			String vyear = valuesdatestring.substring(0,valuesdatestring.indexOf("-"));
			if(vyear!=null) {
				if(selectedYear.equals(vyear)) {
					// "120,00" becomes 120.00; a non-numeric amount throws NumberFormatException.
					BigDecimal add = new BigDecimal(tmpeinnahme.getBetrag().replace(",","."));
					weitereinnahmen=weitereinnahmen.add(add);
				}
			}
		}
		weitereeinnahmenwert.setText(weitereinnahmen+" EUR");
		
		//Ausgaben
		BigDecimal ausgaben = BigDecimal.ZERO;
		// Expenses follow the same rules as further income.
		for (EinkunftAusgabe tmpausgabe : tmpausgaben) {
			String valuesdatestring =  tmpausgabe.getDatum();
			String vyear = valuesdatestring.substring(0,valuesdatestring.indexOf("-"));
			if(vyear!=null) {
				if(selectedYear.equals(vyear)) {
					BigDecimal add = new BigDecimal(tmpausgabe.getBetrag().replace(",","."));
					ausgaben=ausgaben.add(add);
				}
			}
		}
		ausgabenwert.setText(ausgaben+" EUR");
		
		//gewinn berechnen
		BigDecimal gewinn = umsatz.subtract(ausgaben).add(weitereinnahmen);
		// Profit is revenue minus expenses plus further income, e.g. 1000 − 300 + 200 = 900;
		// revenue here includes the open amounts.
		gewinnwert.setText(gewinn+" EUR");
		
	}
	

	
	/**
	 * Writes the Gesamtübersicht of the chosen year, the four sums and that year's entries, as a
	 * ";"-separated .csv file chosen by the user.
	 */
	private void exportGesamtübersicht() {
		// Recomputes first so the label texts copied into the file belong to the year now
		// selected.
		fillGesamtübersicht();
		String selectedYear = jahrboxuebersicht.getSelectedItem().toString();
		JFileChooser jfc = new JFileChooser();
		// The filter shows only .csv files and the all-files choice is removed.
		jfc.setFileFilter(new MyFilter(".csv"));
		jfc.setAcceptAllFileFilterUsed(false);
		// Suggests a name built from the year, e.g. Gesamtuebersicht_2023.csv for the year 2023.
		jfc.setSelectedFile(new File("Gesamtuebersicht_" + selectedYear + ".csv"));
		// Cancelling or closing the chooser ends the export without writing.
		if(jfc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
		File selectedFile = jfc.getSelectedFile();
		// A name without any dot gets ".csv" appended, so "bericht" becomes "bericht.csv"; a name
		// with another extension such as "bericht.txt" is rejected below.
		if(!selectedFile.getName().contains(".")) selectedFile = new File(selectedFile.getParentFile(), selectedFile.getName() + ".csv");
		if(!selectedFile.getName().endsWith(".csv")) {
			JOptionPane.showMessageDialog(this,"Bitte .csv Datei verwenden.","Fehler",JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The delimiter comes from DBConnector so the export uses the same separator as the
		// connector.
		String d = DBConnector.COMMA_DELIMITER;
		StringBuilder csv = new StringBuilder("Gesamtübersicht" + d + selectedYear + "\n");
		// Summary rows copy the label texts, so amounts appear as e.g. "900.00 EUR" rather than
		// bare numbers.
		csv.append("Einnahmen" + d + einnahmenwert.getText() + "\n");
		csv.append("Weitere Einnahmen" + d + weitereeinnahmenwert.getText() + "\n");
		csv.append("Ausgaben" + d + ausgabenwert.getText() + "\n");
		csv.append("Gewinn" + d + gewinnwert.getText() + "\n\n");
		// A blank line separates the summary from the entry list; each entry row starts with
		// "Einnahme" or "Ausgabe" followed by its toArray() cells.
		csv.append(String.join(d, "Art", "ID", "Bezeichnung", "Datum", "Kategorie", "Beschreibung", "Betrag") + "\n");
		// Entries are queried again for the year rather than taken from the lists held by the
		// bookkeeping tabs, which may show other years.
		for(EinkunftAusgabe ea : dbconnector.getEinkuenfteForYear(Integer.valueOf(selectedYear))) csv.append("Einnahme" + d + String.join(d, ea.toArray()) + "\n");
		for(EinkunftAusgabe ea : dbconnector.getAusgabenForYear(Integer.valueOf(selectedYear))) csv.append("Ausgabe" + d + String.join(d, ea.toArray()) + "\n");
		try {
			// Files.write with no options creates the file or truncates an existing one; any
			// IOException is shown to the user with its message.
			Files.write(selectedFile.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
			JOptionPane.showMessageDialog(this,"Gesamtübersicht erfolgreich exportiert.","Erfolg",JOptionPane.INFORMATION_MESSAGE);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this,"Fehler beim Exportieren: " + e.getMessage(),"Fehler",JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Renders the termin table without a focus border and colors text: gray for absent single
	 * termine, and by billing status for any cell whose text equals a status constant.
	 */
	class CellRenderer extends DefaultTableCellRenderer {
		 
		private static final long serialVersionUID = 1L;

		/**
		 * The row argument is a view row and is used as a model row, which holds because no sorter
		 * is installed.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(noFocusBorder);
			// Empty cells keep the default rendering and skip the termin lookup.
			if(value==null)return this;
					// Resets the color first because one renderer instance paints many cells and
					// would otherwise keep the previous cell's color.
					setForeground(null);
					
					// The row's internal ID from hidden model column 0 splits into carrier ID and
					// termin ID, as the edit button does.
					String ids=StatistikenPopup.this.list.getModel().getValueAt(row, 0).toString();
					String[] idsa=ids.split("_");
					String kid=idsa[0];
					String tid=idsa[1];
					
					Termin t=null;
					
					// Scans terminliste for the termin whose ID and carrier ID both match; two
					// carriers can have termine with equal IDs, hence the second test.
					for(Termin ter:StatistikenPopup.this.terminliste.keySet()) {
						if(tid.equals(""+ter.getId())&&kid.equals(""+StatistikenPopup.this.terminliste.get(ter).getID())) t=ter;
					}
					
					if(t!=null) {
						
						// Only single termine are grayed when absent; group rows get only the
						// status colors below.
						if(t instanceof EinzelTermin) {
							if(!((EinzelTermin) t).isAnwesend()) setForeground(Color.GRAY);
							else setForeground(null);
						}

					}
					
					// A status cell overrides the attendance color: Offen red, Verrechnet green,
					// Nicht verrechenbar and Uneinbringlich gray, Bezahlt default.
					if(value.equals(Termin.BEZAHLTSTATUS_NICHTVERRECHENBAR)) setForeground(Color.GRAY);
					if(value.equals(Termin.BEZAHLTSTATUS_BEZAHLT)) setForeground(null);
					if(value.equals(Termin.BEZAHLTSTATUS_VERRECHNET)) setForeground(Color.GREEN);
					if(value.equals(Termin.BEZAHLTSTATUS_UNEINBRINGLICH)) setForeground(Color.GRAY);
					if(value.equals(Termin.BEZAHLTSTATUS_OFFEN)) setForeground(Color.RED);
					
					
					// View column 0 is the first visible column once the ID column is hidden; the
					// three spaces indent it from the table edge.
					if(column==0)setText("   "+value);
					return this;
		}
	}
	
	/**
	 * Renderer for the bookkeeping tables: no focus border, like the Terminübersicht.
	 */
	class BuchhaltungCellRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		/**
		 * super sets the text and selection colors; only the border is replaced, and no color is
		 * changed.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBorder(noFocusBorder);
			return this;
		}
	}
	
	/**
	 * A null pid opens the popup for a new entry, otherwise for editing that entry; einnahme
	 * chooses income or expense, and the callers reload their list after this returns.
	 */
	private void createEinnahmeAusgabePopup(String pid,boolean einnahme) {
			if(pid==null) new NewEinnahmeAusgabePopup(StatistikenPopup.this, "Neuer Eintrag", Dialog.ModalityType.APPLICATION_MODAL, dbconnector, null, einnahme);
			else new NewEinnahmeAusgabePopup(StatistikenPopup.this, "Eintrag bearbeiten", Dialog.ModalityType.APPLICATION_MODAL, dbconnector, pid, einnahme);
	}
	
	/**
	 * Same pattern for categories; every caller here passes false, for expense categories.
	 */
	private void createKategoriePopup(String pid,boolean einnahme) {
		if(pid==null) new NewEinnahmeAusgabeKategoriePopup(StatistikenPopup.this, "Neuer Eintrag", Dialog.ModalityType.APPLICATION_MODAL, dbconnector, null, einnahme);
		else new NewEinnahmeAusgabeKategoriePopup(StatistikenPopup.this, "Eintrag bearbeiten", Dialog.ModalityType.APPLICATION_MODAL, dbconnector, pid, einnahme);
}

}
