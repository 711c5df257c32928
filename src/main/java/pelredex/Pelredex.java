/*
 * Builds and runs the main Swing window of a desktop practice-management app that uses FlatLaf
 * themes. initialize first sets the path prefixes for bundled resources and user data per
 * operating system and seeds the user's database file if it is missing. It then opens one
 * DBConnector that every dialog shares, installs the stored theme, and only after that lays out
 * the table and buttons. fillTable reloads clients and groups from the connector and fills the one
 * shared table model for the client, appointment or group view, under the chosen status or
 * institution filter. Nearly every action reads the hidden id column of the selected row, looks
 * the object up in the lists cached by the last fillTable, opens a modal dialog and then calls
 * fillTable again, while CellRenderer colours cells from the view state and from terminliste,
 * which fillTable rebuilds on each run.
 */
package pelredex;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatIntelliJLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.formdev.flatlaf.intellijthemes.FlatArcDarkIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatArcDarkOrangeIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatArcOrangeIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatCarbonIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatCobalt2IJTheme;
import com.formdev.flatlaf.intellijthemes.FlatCyanLightIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatDarkPurpleIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatDraculaIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGradiantoDarkFuchsiaIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGradiantoDeepOceanIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGradiantoMidnightBlueIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGradiantoNatureGreenIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGrayIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGruvboxDarkHardIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatHiberbeeDarkIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatHighContrastIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatNordIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatSolarizedLightIJTheme;
import com.formdev.flatlaf.intellijthemes.materialthemeuilite.FlatDraculaContrastIJTheme;
import com.formdev.flatlaf.intellijthemes.materialthemeuilite.FlatGitHubContrastIJTheme;
import com.formdev.flatlaf.intellijthemes.materialthemeuilite.FlatMaterialOceanicContrastIJTheme;
import com.formdev.flatlaf.intellijthemes.materialthemeuilite.FlatMaterialPalenightContrastIJTheme;
import com.formdev.flatlaf.intellijthemes.materialthemeuilite.FlatMoonlightIJTheme;
import com.formdev.flatlaf.intellijthemes.materialthemeuilite.FlatSolarizedDarkIJTheme;

import database.DBConnector;

import dataobjects.Institution;
import dataobjects.Person;
import dataobjects.termin.EinzelTermin;
import dataobjects.termin.GruppenTermin;
import dataobjects.termin.Termin;
import dataobjects.termintraeger.Gruppe;
import dataobjects.termintraeger.Klient;
import dataobjects.termintraeger.TerminTraeger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import ui.GroupOverviewWindow;
import ui.KlientOverviewWindow;
import ui.NewClientPopup;
import ui.NewGroupPopup;
import ui.NewGruppenTerminPopup;
import ui.NewIndividualRechnungPopup;
import ui.NewTerminPopup;
import ui.SettingsWindow;
import ui.StatistikenPopup;

/**
 * Owns the frame, the shared table model and the client and group lists cached by fillTable; main
 * creates a single instance on the event thread.
 */
public class Pelredex {

	/**
	 * Prefix for bundled resources such as the seed database and the logo images. It is joined to
	 * file names by plain concatenation, so a non-empty value must end with a separator, and the
	 * empty default resolves names against the working directory.
	 */
	public static String JARFILEPATH = "";
	/**
	 * Prefix for the user's data: the database file and the db folder with Honorarnoten, Files and
	 * Quartalsbestaetigungen. Like JARFILEPATH it is joined by plain concatenation, and it stays
	 * empty except in the application-bundle case on macOS.
	 */
	public static String USERDIRPATH = "";
	private JFrame frame;

	/**
	 * Shows the logo; updateLogoUndSchriftgroesse replaces its icon whenever the theme may have
	 * changed.
	 */
	JLabel label = new JLabel();

	/**
	 * Groups the four status filters (Aktive, Alle, Abgeschlossene, by institution), so at most
	 * one of them is selected and fillTable adds each client or group at most once.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();
	
	/**
	 * Groups the three view buttons; fillTable and every action handler branch on which one is
	 * selected.
	 */
	private final ButtonGroup buttonGroup2 = new ButtonGroup();
	
	/**
	 * JDBC URL for the database file, built once in initialize from USERDIRPATH.
	 */
	private String dbstring;
	
	public static int STANDARDSATZ = 60;
	
	/**
	 * Snapshot taken by the last fillTable; getClientByID and getClients search only this list, so
	 * objects added since the last refresh are not found.
	 */
	private ArrayList<Klient> clients;
	
	/**
	 * Same snapshot role for groups, searched by getGroupByID.
	 */
	private ArrayList<Gruppe> groups;
	
	/**
	 * Status filter buttons; rdbtnNachInstitution has no label and sits beside comboBoxInstitution
	 * in its own panel.
	 */
	JRadioButton rdbtnAktiveKlienten;
	JRadioButton rdbtnAlleKlienten;
	JRadioButton rdbtnAbgeschlosseneKlienten;
	JRadioButton rdbtnNachInstitution;
	JComboBox<Institution> comboBoxInstitution;
	
	/**
	 * View buttons; their listeners relabel and enable the action buttons before calling
	 * fillTable.
	 */
	JRadioButton rdbtnClients;
	JRadioButton rdbtnTermine;
	JRadioButton rdbtnGroups;
	
	/**
	 * The main table, despite its name; it shows model, whose column 0 holds the row id and is
	 * removed from the view.
	 */
	JTable list;
	
	/**
	 * Index used by setTheme and isThemeDark, 0 to 26; the values 0 and 2 also make selected text
	 * white.
	 */
	int theme = 0;
	/**
	 * Foreground colours that CellRenderer applies to unselected and selected cells; they are read
	 * from the table after the theme is installed and again after the settings dialog closes.
	 */
	Color defForeground;
	Color defForegroundSelected;
	
	/**
	 * Single model shared by all three views, starting with 0 rows and 9 columns. Column 0 holds
	 * the id used for lookups, and DefaultTableModel fits each added row to the 9 columns, padding
	 * short arrays with null and dropping extra values.
	 */
	DefaultTableModel model = new DefaultTableModel(0, 9);
	
	/**
	 * Ordnet Termine ihren Trägern (Klient oder Gruppe) zu.
	 */
	HashMap<Termin, TerminTraeger> terminliste = new HashMap<Termin, TerminTraeger>();
	
	/**
	 * Ort, an den die Quartalsbestätigungen exportiert werden.
	 */
	private String qsdirpath;
	
	/**
	 * One connector for the whole app; it is handed to every dialog, so their writes are visible
	 * to the next fillTable.
	 */
	private DBConnector dbconnector;
	
	/**
	 * Fixed when the window is built; CellRenderer compares birthdays against this day.
	 */
	LocalDate date = LocalDate.now();
	
	/**
	 * Sperrt die Combobox-Aktion, während die Institutionen neu geladen werden.
	 */
	private boolean updateInstitutionsInProgress = false;


	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Swing components must be built on the event dispatch thread, so construction is queued
		// there instead of running on the main thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					// The constructor runs all of initialize, including the first fillTable and
					// pack, before the frame is made visible.
					Pelredex window = new Pelredex();
					window.frame.setVisible(true);
				} catch (Exception e) {
					// A failure during construction is only printed; the frame is then never
					// shown.
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Create the application.
	 */
	public Pelredex() {
		initialize();
	}


	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// path auf jar / kvdb.accdb
		JARFILEPATH = "";

		// The operating system is detected by substring. On systems that are neither macOS nor
		// Windows both prefixes stay empty and nothing is copied, so the database is expected in
		// the working directory.
		String os = System.getProperty("os.name");
		if (os.contains("Mac")) {
			// Mac: programmdateien liegen im app-bundle, die nutzerdaten in der library des users
			JARFILEPATH = "/Applications/Praxisverwaltung.app/Contents/app/";
			USERDIRPATH = System.getProperty("user.home") + "/Library/Praxisverwaltung/";
			
			// Sources inside the application bundle: the seed database, the db folder tree and the
			// invoice template.
			File origindbfile = new File(JARFILEPATH + "kvdb_src.accdb");
			File origindbfolder = new File(JARFILEPATH + "db");
			File originhnfolder = new File(JARFILEPATH + "db/Honorarnoten");
			File originfilesfolder = new File(JARFILEPATH + "db/Files");
			// honorarnotenvorlage liegt im db-ordner
			File originhnfile = new File(JARFILEPATH + "db/_HN_Vorlage.docx");
			
			// Targets in the user's Library folder; the seed file kvdb_src.accdb becomes
			// kvdb.accdb here.
			File targetdbfile = new File(USERDIRPATH + "kvdb.accdb");
			File targetdbfolder = new File(USERDIRPATH + "db");
			File targethnfolder = new File(USERDIRPATH +  "db/Honorarnoten");
			File targetfilesfolder = new File(USERDIRPATH +  "db/Files");
			File targethnfile = new File(USERDIRPATH +  "db/_HN_Vorlage.docx");

			
			// The bundle's seed database decides the case: with it, data lives in the user folder;
			// without it, both prefixes are reset so the app runs from the working directory.
			if (origindbfile.exists()) {
				// fall 1: app-bundle vorhanden: anlegen in userdir
				try {
					// mkdirs also creates missing parents, so each folder is checked on its own
					// and the order of the three checks does not matter.
					if (!targetdbfolder.exists()) {
						targetdbfolder.mkdirs();
					}
					if (!targethnfolder.exists()) {
						targethnfolder.mkdirs();
					}
					if (!targetfilesfolder.exists()) {
						targetfilesfolder.mkdirs();
					}
					
					// nicht überschreiben (bsp: wenn schon user-definierte vorlage vorhanden)
					if (!targethnfile.exists()) {
						// Files.copy without options throws if the target already exists, so this
						// check is what lets a user-edited template survive a restart.
						Files.copy(Paths.get(originhnfile.getAbsolutePath()), Paths.get(targethnfile.getAbsolutePath()));
					}
					
					// vorhandene datenbank nicht überschreiben
					if (!targetdbfile.exists()) {
						// Both copies share one try block: if the template copy throws, the
						// database copy is skipped and only the error dialog appears.
						Files.copy(Paths.get(origindbfile.getAbsolutePath()), Paths.get(targetdbfile.getAbsolutePath()));
					}
					
					
				} catch (IOException e1) {
					// frame is still null at this point, since it is created further down, so the
					// dialog has no parent window and startup continues after it.
					JOptionPane.showMessageDialog(frame, "Datenbankfehler: " + e1.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
			}
			else {
				// fall 2: kein app-bundle -> datenbank im arbeitsverzeichnis
				JARFILEPATH = "";
				USERDIRPATH = "";
			}
		}
		else if (os.contains("Windows")) {
			// On Windows both prefixes are still empty, so kvdb_src.accdb is copied to kvdb.accdb
			// in the working directory and the folders are created there; a missing seed file ends
			// in the error dialog.
			File origindbfile = new File(JARFILEPATH + "kvdb_src.accdb");
			File targetdbfile = new File(USERDIRPATH + "kvdb.accdb");
			File targetdbfolder = new File(USERDIRPATH + "db");
			File targethnfolder = new File(USERDIRPATH +  "db/Honorarnoten");
			File targetfilesfolder = new File(USERDIRPATH +  "db/Files");

			try {
				if (!targetdbfolder.exists()) {
					targetdbfolder.mkdirs();
				}
				if (!targethnfolder.exists()) {
					targethnfolder.mkdirs();
				}
				if (!targetfilesfolder.exists()) {
					targetfilesfolder.mkdirs();
				}
				
				// vorhandene datenbank nicht überschreiben
				if (!targetdbfile.exists()) {
					Files.copy(Paths.get(origindbfile.getAbsolutePath()), Paths.get(targetdbfile.getAbsolutePath()));
				}
				
				
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(frame, "Datenbankfehler: " + e1.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
				e1.printStackTrace();
			}
		
		}
	
		dbstring = "jdbc:ucanaccess://" + USERDIRPATH + "kvdb.accdb";
		// Folder for the forensic documents; it is only opened by the export handlers, not created
		// here.
		qsdirpath = USERDIRPATH + "db" + File.separator + "Quartalsbestaetigungen" + File.separator;
		
		dbconnector = new DBConnector(dbstring);
		// The return value of isDemo is not used here; the demo state is read afterwards through
		// getDemo.
		dbconnector.isDemo();
		
		// The base schema update runs before the optional KoRe update, which is applied only to
		// non-demo databases for which getKoreVersion is true.
		dbconnector.updateDatabaseBaseVersion();
		
		if (!dbconnector.getDemo()) {
			if (dbconnector.getKoreVersion()) {
				dbconnector.updateDatabaseToKoRe();
			}
		}
	
		// theme für gui
		theme = dbconnector.getTheme(frame);
		// The theme is installed before any component is created, so every component built below
		// picks up its look and feel; frame was still null when getTheme received it.
		setTheme(theme);
		
		// Elemente, die nach definition des admin-compo- und demo-strings benötigt werden
		JButton btnStatistiken = new JButton("Terminübersicht");
		rdbtnAktiveKlienten = new JRadioButton("Aktive");
		rdbtnAlleKlienten = new JRadioButton("Alle");
		rdbtnAbgeschlosseneKlienten = new JRadioButton("Abgeschlossene");
		rdbtnNachInstitution = new JRadioButton();
		comboBoxInstitution = new JComboBox<Institution>();
		
		// haupt gui erzeugen
		
		rdbtnClients = new JRadioButton("KlientInnen");
		rdbtnTermine = new JRadioButton("Termine");
		rdbtnGroups = new JRadioButton("Gruppen");
		
		// Closing the main window exits the whole process.
		frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		if (dbconnector.getDemo()) {
			frame.setTitle("Praxisverwaltung by Erika Beispiel (Demo)");
		}
		else {
			frame.setTitle("Praxisverwaltung by Erika Beispiel");
		}
		frame.getContentPane().setLayout(new GridBagLayout());
		
		
		// übersichtstabelle
		GridBagConstraints topc = new GridBagConstraints();
		// One constraints object is reused and changed for every add. GridBagLayout copies the
		// constraints on each add, so later changes do not move earlier components, but every add
		// inherits whatever fields were set last.
		topc.fill = GridBagConstraints.HORIZONTAL;
		topc.gridx = 0;
		topc.gridy = 0;
		topc.weightx = 0.1;
		topc.weighty = 0.1;
		topc.insets = new Insets(2, 10, 2, 10);
		
		list = new JTable(model);
		// A null default editor makes all cells read-only, so a double-click reaches the mouse
		// listener instead of starting an edit.
		list.setDefaultEditor(Object.class, null);
		
		// Multiple selection is used by the invoice, new-appointment and document actions, which
		// act on every selected row.
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		int sg = dbconnector.getSchriftgroesse();
		list.setFont(new Font(null, Font.BOLD, sg));
		
		// Without a header the table shows only row content.
		list.setTableHeader(null);
		
		// Renderers go on model columns 1 to 8 before column 0 is removed from the view;
		// afterwards CellRenderer receives view column indices, where 0 is the first visible
		// column.
		TableColumnModel tcm = list.getColumnModel();
		tcm.getColumn(8).setCellRenderer(new CellRenderer());
		tcm.getColumn(7).setCellRenderer(new CellRenderer());
		tcm.getColumn(6).setCellRenderer(new CellRenderer());
		tcm.getColumn(5).setCellRenderer(new CellRenderer());
		tcm.getColumn(4).setCellRenderer(new CellRenderer());
		tcm.getColumn(3).setCellRenderer(new CellRenderer());
		tcm.getColumn(2).setCellRenderer(new CellRenderer());
		tcm.getColumn(1).setCellRenderer(new CellRenderer());
		
		// spalte 0 enthält die id und wird nicht angezeigt
		tcm.removeColumn(tcm.getColumn(0));
		
		
		// Lookups here and in every handler read list.getModel().getValueAt(row, 0), because
		// removeColumn hid the id only in the view and the model keeps it at index 0. No sorter is
		// installed, so view and model row indices agree.
		list.addMouseListener(new MouseAdapter() {
			// getSelectedRow is -1 with no selection, so the guard ignores a double-click on empty
			// space; the selected view decides how the id cell is read.
			public void mouseClicked(MouseEvent e) {
				// doppelklick        
				if (e.getClickCount() == 2 && list.getSelectedRow() != -1) {
					if(rdbtnClients.isSelected()) {
						//eigene klientenansicht
						Klient k = getClientByID(list.getModel().getValueAt(list.getSelectedRow(), 0).toString());
						// getClientByID returns null for an id not in the cached list, and that
						// null is passed on to the overview.
						createEditClientPopup(k);
						
					} else if (rdbtnTermine.isSelected()) {
						String ids = list.getModel().getValueAt(list.getSelectedRow(), 0).toString();
						// The id cell has the form carrier id, underscore, termin id, with a "g"
						// before group ids: "g12_7" opens group 12 at termin 7, "5_3" opens client
						// 5 at termin 3. fillTable builds this format.
						String[] idsa = ids.split("_");
						
						String traegerid = idsa[0];
						String tid = idsa[1];
						
						if (traegerid.startsWith("g")) {
							Gruppe g = getGroupByID(traegerid.substring(1));
							createEditGroupPopup(g, tid);
						}
						else {
							Klient k = getClientByID(traegerid);
							createEditClientPopup(k, tid);
						}
					} else if (rdbtnGroups.isSelected()) {
						Gruppe g = getGroupByID(list.getModel().getValueAt(list.getSelectedRow(), 0).toString());
						createEditGroupPopup(g);
						
					}
					// Refreshes the table after the modal overview closes so edits made there show
					// up.
					fillTable();
				}
			}
		});
		list.setFillsViewportHeight(true);
		JScrollPane jpane = new JScrollPane(list);
		
		// The table spans rows 3 to 11 and columns 0 to 3 and takes all extra width with weightx
		// 1.
		topc.fill = GridBagConstraints.BOTH;
		topc.gridx = 0;
		topc.gridy = 3;
		topc.gridheight = 9;
		topc.gridwidth = 4;
		topc.insets = new Insets(2, 25, 2, 10);
		topc.weightx = 1;
		topc.weighty = 0.5;
		frame.getContentPane().add(jpane, topc);
		
		
		
		// Reset to single-cell, low-weight constraints for the buttons that follow.
		topc.weightx = 0.1;
		topc.weighty = 0.1;
		topc.fill = GridBagConstraints.HORIZONTAL;
		topc.gridheight = 1;
		topc.gridwidth = 1;
		
		// The same button creates a client or a group; the view listeners change its text, and
		// createNewClientPopup picks the dialog.
		JButton btnKlientHinzufgen = new JButton("KlientIn hinzufügen");
		btnKlientHinzufgen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createNewClientPopup();
				
			}
		});
		btnKlientHinzufgen.setPreferredSize(new Dimension(232, 31));
		
		
		topc.gridx = 0;
		topc.gridy = 1;
		
		frame.getContentPane().add(btnKlientHinzufgen, topc);
		topc.insets = new Insets(2, 10, 2, 10);
		
		// Acts on exactly one selected row; the two counts are checked first so the lookup below
		// always has a row.
		JButton klientabschliessen = new JButton("KlientIn abschließen");
		klientabschliessen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (list.getSelectedRowCount() > 1) {
					JOptionPane.showMessageDialog(frame, "Bitte nur einen Eintrag auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (list.getSelectedRowCount() == 0) {
					JOptionPane.showMessageDialog(frame, "Bitte Eintrag auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The branches are independent checks; in the appointment view neither runs, and
				// the view listener disables this button there.
				if (rdbtnClients.isSelected()) {
					Klient k = getClientByID(list.getModel().getValueAt(list.getSelectedRow(), 0).toString());
					// After closing, fillTable drops the client from the Aktive view and shows it
					// under Abgeschlossene.
					dbconnector.closeClient(k);
					JOptionPane.showMessageDialog(frame, "KlientIn " + k.getFullName() + " abgeschlossen.", "Erfolg", JOptionPane.INFORMATION_MESSAGE);
					fillTable();
				}
				if (rdbtnGroups.isSelected()) {
					Gruppe g = getGroupByID(list.getModel().getValueAt(list.getSelectedRow(), 0).toString());
					dbconnector.closeGroup(g);
					JOptionPane.showMessageDialog(frame, "Gruppe " + g.getGruppenname() + " abgeschlossen.", "Erfolg", JOptionPane.INFORMATION_MESSAGE);
					fillTable();
				}
			}
		
		});
		klientabschliessen.setPreferredSize(new Dimension(232, 31));
		
		topc.gridx = 1;
		topc.gridy = 1;
		frame.getContentPane().add(klientabschliessen, topc);
		klientabschliessen.setVisible(true);
		
		// Counterpart of the close button, reopening the selected client or group under the same
		// one-row rule.
		JButton buttonklientreaktivieren = new JButton("KlientIn reaktivieren");
		buttonklientreaktivieren.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (list.getSelectedRowCount() > 1) {
					JOptionPane.showMessageDialog(frame, "Bitte nur einen KlientIn auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (list.getSelectedRowCount() == 0) {
					JOptionPane.showMessageDialog(frame, "Bitte KlientIn auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (rdbtnClients.isSelected()) {
					Klient k = getClientByID(list.getModel().getValueAt(list.getSelectedRow(), 0).toString());
					dbconnector.openClient(k);
					JOptionPane.showMessageDialog(frame, "KlientIn " + k.getFullName() + " aktiviert.", "Erfolg", JOptionPane.INFORMATION_MESSAGE);
					fillTable();
				}
				if (rdbtnGroups.isSelected()) {
					Gruppe g = getGroupByID(list.getModel().getValueAt(list.getSelectedRow(), 0).toString());
					dbconnector.openGroup(g);
					JOptionPane.showMessageDialog(frame, "Gruppe " + g.getGruppenname() + " aktiviert.", "Erfolg", JOptionPane.INFORMATION_MESSAGE);
					fillTable();
				}
			}
		
		});
		buttonklientreaktivieren.setPreferredSize(new Dimension(232, 31));
		
		topc.gridx = 2;
		topc.gridy = 1;
		frame.getContentPane().add(buttonklientreaktivieren, topc);
		

		// Each status filter refreshes immediately; the button group deselects the previous
		// filter.
		rdbtnAktiveKlienten.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// klientenanzeige nach filter aktualisieren
				fillTable();
			}
		});
		
		buttonGroup.add(rdbtnAktiveKlienten);
		topc.gridx = 4;
		topc.gridy = 3;
		topc.insets = new Insets(2, 10, 2, 25);
		frame.getContentPane().add(rdbtnAktiveKlienten, topc);
		
		
		buttonGroup.add(rdbtnAlleKlienten);
		topc.gridx = 4;
		topc.gridy = 4;
		frame.getContentPane().add(rdbtnAlleKlienten, topc);
		
		rdbtnAlleKlienten.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// klientenanzeige nach filter aktualisieren
				fillTable();
			}
		});
		
		buttonGroup.add(rdbtnAbgeschlosseneKlienten);
		topc.gridx = 4;
		topc.gridy = 5;
		frame.getContentPane().add(rdbtnAbgeschlosseneKlienten, topc);
		
		rdbtnAbgeschlosseneKlienten.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// klientenanzeige nach filter aktualisieren
				fillTable();
			}
		});
		
		// This button is placed through the institution panel below, not by topc directly; gridx 4
		// and gridy 6 set here are the cell that panel takes.
		buttonGroup.add(rdbtnNachInstitution);
		topc.gridx = 4;
		topc.gridy = 6;
		
		rdbtnNachInstitution.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// klientenanzeige nach filter aktualisieren
				fillTable();
			}
		});
		

		// Aktive is the default filter; setSelected fires no ActionEvent, so the table is filled
		// by the explicit fillTable at the end of initialize.
		rdbtnAktiveKlienten.setSelected(true);
		
		// radiobutton und combobox für den institutionsfilter in einem panel
		JPanel instipanel = new JPanel(new GridBagLayout());
		
		// These constraints place the unlabeled radio button and the institution combobox side by
		// side inside one grid cell of the frame.
		GridBagConstraints instic = new GridBagConstraints();
		instic.fill = GridBagConstraints.HORIZONTAL;
		instic.gridx = 0;
		instic.gridy = 0;
		instic.weightx = 0.0;
		instipanel.add(rdbtnNachInstitution, instic);
		
		frame.getContentPane().add(instipanel, topc);
		topc.insets = new Insets(2, 10, 2, 10);
		
		
		// The view buttons sit in row 2, above the table.
		buttonGroup2.add(rdbtnClients);
		topc.gridx = 0;
		topc.gridy = 2;
		topc.insets = new Insets(2, 25, 2, 10);
		frame.getContentPane().add(rdbtnClients, topc);
		rdbtnClients.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Restores client labels and re-enables the close, reactivate and institution
				// controls that the other views turn off.
				if (rdbtnClients.isSelected()) {
					btnKlientHinzufgen.setText("KlientIn hinzufügen");
					buttonklientreaktivieren.setText("KlientIn reaktivieren");
					klientabschliessen.setText("KlientIn abschließen");
					buttonklientreaktivieren.setEnabled(true);
					klientabschliessen.setEnabled(true);
					rdbtnNachInstitution.setEnabled(true);
					comboBoxInstitution.setEnabled(true);
					
					fillTable();
				}
			}
		});
		// Clients is the default view; as with the filters, setSelected itself triggers no
		// refresh.
		rdbtnClients.setSelected(true);
		
		buttonGroup2.add(rdbtnTermine);
		topc.gridx = 1;
		topc.gridy = 2;
		frame.getContentPane().add(rdbtnTermine, topc);
		
		rdbtnTermine.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The appointment view keeps the institution filter but disables closing and
				// reactivating, which act on clients or groups only.
				if (rdbtnTermine.isSelected()) {
					btnKlientHinzufgen.setText("KlientIn hinzufügen");
					buttonklientreaktivieren.setText("KlientIn reaktivieren");
					klientabschliessen.setText("KlientIn abschließen");
					buttonklientreaktivieren.setEnabled(false);
					klientabschliessen.setEnabled(false);
					rdbtnNachInstitution.setEnabled(true);
					comboBoxInstitution.setEnabled(true);
					
					fillTable();
				}
			}
		});
		
		buttonGroup2.add(rdbtnGroups);
		topc.gridx = 2;
		topc.gridy = 2;
		frame.getContentPane().add(rdbtnGroups, topc);
		topc.insets = new Insets(2, 10, 2, 10);
		
		rdbtnGroups.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Groups have no institution, so that filter is disabled. If it was active, Aktive
				// takes over, because fillTable checks only the other three filters for groups and
				// would otherwise show no rows.
				if (rdbtnGroups.isSelected()) {
					buttonklientreaktivieren.setText("Gruppe reaktivieren");
					buttonklientreaktivieren.setEnabled(true);
					klientabschliessen.setText("Gruppe abschließen");
					klientabschliessen.setEnabled(true);
					btnKlientHinzufgen.setText("Neue Gruppe");
					
					rdbtnNachInstitution.setEnabled(false);
					comboBoxInstitution.setEnabled(false);
					if (rdbtnNachInstitution.isSelected()) {
						rdbtnAktiveKlienten.setSelected(true);
					}
					
					fillTable();
				}
			}
		});
		
		// The listeners above read the field when they run, so they act on this combobox. It is
		// filled before its action listener is attached, so the first fill triggers nothing.
		comboBoxInstitution = new JComboBox<Institution>();
		updateInstitutionen();
		topc.gridx = 4;
		topc.gridy = 6;
		topc.insets = new Insets(2, 10, 2, 25);
		instic.gridx = 1;
		instic.gridy = 0;
		// The combobox takes almost all of the panel's width, the radio button only its preferred
		// size.
		instic.weightx = 0.95; 
		instipanel.add(comboBoxInstitution, instic);
		topc.insets = new Insets(2, 10, 2, 10);
		comboBoxInstitution.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Choosing an institution also selects the institution filter. The flag skips the
				// action events fired while updateInstitutionen empties and refills the list.
				if (!updateInstitutionsInProgress) {
					rdbtnNachInstitution.setSelected(true);
					fillTable();
				}
			}
		});
		comboBoxInstitution.setRenderer(new DefaultListCellRenderer() {

		    public Component getListCellRendererComponent(
		        JList list,
		        Object value,
		        int index,
		        boolean isSelected,
		        boolean cellHasFocus) {       
		       Component c = super.getListCellRendererComponent(
		            list,
		            value,
		            index,
		            isSelected,
		            cellHasFocus);
		        // Shows the institution's name instead of its toString form; other values keep the
		        // default text.
		        if (value instanceof Institution) {
		            setText(((Institution) value).getName());
		        }
		        
		        return c;
		    }
		});
		
		// Top-right panel for the logo, spanning rows 0 to 2.
		JPanel panel = new JPanel();
		topc.gridx = 4;
		topc.gridy = 0;
		topc.gridheight = 3;
		topc.insets = new Insets(2, 10, 2, 10);
		frame.getContentPane().add(panel, topc);
		topc.insets = new Insets(2, 10, 2, 25);
		topc.gridheight = 1;
		
		
		// label image
		updateLogoUndSchriftgroesse();
		// The label got its logo from updateLogoUndSchriftgroesse, which could only run at this
		// point because it also sets the frame's icons and the table's font.
		panel.add(label);
		
		
		JLabel lblPelredex = new JLabel("Praxisverwaltung");
		lblPelredex.setHorizontalAlignment(JLabel.LEFT);
		lblPelredex.setFont(new Font(null, Font.PLAIN, 53));
		topc.gridx = 0;
		topc.gridy = 0;
		topc.weightx = 0.1;
		topc.weighty = 0.4;
		topc.gridwidth = 4;
		topc.insets = new Insets(2, 25, 2, 10);
		frame.getContentPane().add(lblPelredex, topc);
		topc.insets = new Insets(2, 10, 2, 10);
		

		topc.weightx = 0.1;
		topc.weighty = 0.1;
		topc.gridwidth = 1;
		
		//neue honorarnote erstellen:
		JButton btnRechnungErstellen = new JButton("Rechnung erstellen");
		btnRechnungErstellen.setPreferredSize(new Dimension(232, 31));
		
		topc.gridx = 4;
		topc.gridy = 8;
		topc.fill = GridBagConstraints.HORIZONTAL;
		// An empty panel with weighty 1 in row 8 takes the spare vertical space, pushing the
		// invoice buttons down the right-hand column.
		topc.weighty = 1.0;
		frame.getContentPane().add(new JPanel(), topc);	
		topc.weighty = 0.1;
		topc.gridy = 9;
		topc.insets = new Insets(25, 10, 2, 25);
		
		frame.getContentPane().add(btnRechnungErstellen, topc);
		topc.insets = new Insets(2, 10, 2, 10);
		
		btnRechnungErstellen.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Only the client view reads the selection. In the appointment view ks stays
				// empty, so no lines are counted, no warning appears and the dialog gets an empty
				// map.
				if (rdbtnClients.isSelected() || rdbtnTermine.isSelected()) {
					
					ArrayList<Klient> ks = new ArrayList<>();
					
					if (rdbtnClients.isSelected() && list.getSelectedRowCount() == 1) {
						ks.add(getClientByID(list.getModel().getValueAt(list.getSelectedRow(), 0).toString()));
					}
					if (rdbtnClients.isSelected() && list.getSelectedRowCount() > 1) {
						int[] rows = list.getSelectedRows();
						for (int id : rows) {
							ks.add(getClientByID(list.getModel().getValueAt(id, 0).toString()));
						}
					}
					// rechnung für alle gewählten klienten produzieren:
					
					HashMap<Klient, ArrayList<EinzelTermin>> tersperk = new HashMap<>();
					
					for (Klient k: ks) {
						// Every termin of each selected client is loaded; only the open ones are
						// counted and billed below.
						tersperk.put(k, dbconnector.getAllTermine(k));
					}
					
					// anzahl der rechnungszeilen: je klient ein eintrag pro stundensatz offener termine
					int rowscount = 0;
					
					// One invoice line per client and distinct rate among open termine. Example:
					// client A with open termine at "60", "60" and "80" plus a paid "60" gives 2
					// lines; client B with one open "70" gives 1; total 3.
					for (Klient aktklient : tersperk.keySet()) {
						ArrayList<EinzelTermin> termineausliste = tersperk.get(aktklient);
						
						ArrayList<String> usedsaetze = new ArrayList<>();
						
						for (EinzelTermin t : termineausliste) {
							String aktsatz = t.getStundensatz();
							
							if (t.getBezahltStatus().equals(Termin.BEZAHLTSTATUS_OFFEN)) {
								if (!usedsaetze.contains(aktsatz)) {
									usedsaetze.add(aktsatz);
								}
							}
						}
						rowscount += usedsaetze.size();
					}
					
					// More than 20 lines cancel before any dialog opens.
					if (rowscount > 20) {
						JOptionPane.showMessageDialog(frame, "Zuviele Rechnungseinträge ausgewählt!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
					
					// achtung meldung, dass alle klienten in gleicher rechnung auftauchen werden.
					if (tersperk.isEmpty() || rowscount == 0) {
						// keine warnung, wenn keine offenen termine gefunden wurden
					} else {
						JOptionPane.showMessageDialog(frame, "Eine Rechnung wird für alle offenen Termine der gewählten Klienten erzeugt. Alle Termine werden auf 'Verrechnet' gesetzt. Zu diesen Terminen wird die Rechnung verknüpft!", "Achtung", JOptionPane.INFORMATION_MESSAGE);
					}
					
					
					// bei genau einem klienten wird dessen adresse vorbelegt
					File rechnung = null;
					
					// With exactly one client its name, street with number and postcode with town
					// are filled into the dialog; with several, the shorter constructor leaves the
					// address to the user.
					if (ks.size() == 1) {
						Klient adrklient = ks.get(0);
						NewIndividualRechnungPopup d = new NewIndividualRechnungPopup(frame, "Rechnung erstellen", Dialog.ModalityType.APPLICATION_MODAL, dbconnector, "", adrklient.getFullName(), adrklient.getStrasse() + " " + adrklient.getStrassennummer(), adrklient.getPlz() + " " + adrklient.getOrt(), true, tersperk);
						rechnung = d.showDialog();
					}
					else {
						NewIndividualRechnungPopup d = new NewIndividualRechnungPopup(frame, "Rechnung erstellen", Dialog.ModalityType.APPLICATION_MODAL, dbconnector, tersperk);
						rechnung = d.showDialog();
					}
					
					// abschlusstätigkeiten durchführen:
					if (rechnung != null) {
						// keine tätigkeiten, wenn abgebrochen wurde
						
						for (Klient aktklient : tersperk.keySet()) {
							ArrayList<EinzelTermin> termineausliste = tersperk.get(aktklient);
							
							for (EinzelTermin t : termineausliste) {
								// Uses the same open-status filter as the line count, so only the
								// termine that were counted get marked.
								if (t.getBezahltStatus().equals(Termin.BEZAHLTSTATUS_OFFEN)) {
									// The termin's string form from before the change is passed
									// together with the changed object.
									String oldtermin = t.toString();
							
									// termin auf verrechnet stellen und mit rechnung verknüpfen
									t.setBezahltStatus(EinzelTermin.BEZAHLTSTATUS_VERRECHNET);
									// Only the file name, not the full path, is linked to the
									// termin.
									t.setRechnung(rechnung.getName());
									dbconnector.updateTerminWithoutDoku(aktklient, oldtermin, t);
									
								}
							}
						}
					}
					// Returning here leaves the generic dialog below to the group view only.
					return;
				}
				
				
				// rechnung ohne vorausgewählte klienten:
				NewIndividualRechnungPopup d = new NewIndividualRechnungPopup(frame, "Rechnung erstellen", Dialog.ModalityType.APPLICATION_MODAL, dbconnector);
				d.showDialog();
			}
		});
		
		JButton btnRechnungOeffnen = new JButton("Rechnungen anzeigen");
		btnRechnungOeffnen.setPreferredSize(new Dimension(232, 31));
		topc.gridy = 10;
		topc.insets = new Insets(2, 10, 2, 25);
		frame.getContentPane().add(btnRechnungOeffnen, topc);
		topc.insets = new Insets(2, 10, 2, 10);
		btnRechnungOeffnen.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					// Opens the invoice folder in the system file manager; an IOException is only
					// printed.
					Desktop.getDesktop().open(new File(USERDIRPATH + "db" + File.separator + "Honorarnoten"));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
			}
		});
		
		
		topc.insets = new Insets(10, 25, 25, 10);
		JButton btnNeuerTermin = new JButton("Neuer Termin");
		btnNeuerTermin.setPreferredSize(new Dimension(232, 31));
		topc.gridy = 12;
		topc.gridx = 0;
		topc.fill = GridBagConstraints.HORIZONTAL;
		frame.getContentPane().add(btnNeuerTermin, topc);
		
		btnNeuerTermin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// selektion aller klienten, für die ein neuer termin angelegt werden soll
				createNewTerminPopup();
					
			}
		
		});
		
		JButton settingsbutton = new JButton("Einstellungen");
		settingsbutton.setPreferredSize(new Dimension(120, 31));
		topc.gridy = 12;
		topc.gridx = 3;
		topc.insets = new Insets(10, 10, 25, 10);
		frame.getContentPane().add(settingsbutton, topc);
		topc.insets = new Insets(2, 10, 2, 10);
		settingsbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Taken before the dialog so a change of the sort setting can be detected
				// afterwards.
				boolean osvalue = dbconnector.isOSValueActivated();
				new SettingsWindow(frame, "Einstellungen", Dialog.ModalityType.APPLICATION_MODAL, dbconnector);
				// Only the index is updated here; setTheme is not called, so the new value affects
				// the logo choice and the white selection colour below.
				theme = dbconnector.getTheme();
				
				updateInstitutionen();
				updateLogoUndSchriftgroesse();
				
				// Re-read in case the settings changed the table's colours; theme 0 or 2 again
				// forces white selected text.
				defForeground = list.getForeground();
				defForegroundSelected = list.getSelectionForeground();
				
				// für klare lesbarkeit in GUI: weißer text
				if (theme == 0 || theme == 2) {
					defForegroundSelected = new ColorUIResource(new Color(255, 255, 255));
				}
				
				// Demo and KoRe state may have changed in the settings, so the title and the
				// statistics button label are recomputed.
				dbconnector.isDemo();
				if (dbconnector.getDemo()) {
					frame.setTitle("Praxisverwaltung by Erika Beispiel (Demo)");
					btnStatistiken.setText("Terminübersicht");
				}
				else {
					frame.setTitle("Praxisverwaltung by Erika Beispiel");
					
					if (dbconnector.getKoreVersion()) {
						btnStatistiken.setText("Buchhaltung");
						
					}
					else {
						btnStatistiken.setText("Terminübersicht");
						
					}
				}
				
				// By operator precedence this reads (!osvalue) == new value, which is true exactly
				// when the setting changed: old false and new true gives true == true and a
				// refill, which re-sorts and moves the name columns. Unchanged values give false.
				if (!osvalue == dbconnector.isOSValueActivated()) {
					fillTable();
				}
			}
			
		});
		
		// Button für Einstellungen der Datenbank (Erstellen/Migration), wird nicht zum frame hinzugefügt
		JButton testdb = new JButton("DB-Options");
		testdb.setBounds(355, 656, 232, 31);
		testdb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[] options = new String[]{"DB erstellen", "DB migrieren"};
				// x is the index of the chosen option, or -1 if the dialog is closed, in which
				// case neither branch runs.
				int x = JOptionPane.showOptionDialog(null, "Was nu?", "Einstellungen", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				if (x == 0) {
					dbconnector.createDatabase();
				}
				if (x == 1) {
					// alte datenbank wird ausgelesen und alles in die neue übertragen.
					
					// alte klienten laden
					ArrayList<Klient> clients = dbconnector.getClientsOLD();
					
					ArrayList<Gruppe> groups = dbconnector.getGroupsOLD();
					
					dbconnector.getInstitutionsOLD();
					
					dbconnector.getRechnungsadressenOLD();
					
					// 1. schritt: alle klienten umspeichern.
					// 2. schritt: gruppen anlegen, 3. gruppentermine
					// 4. einzeltermine und personen der klienten, dokumente mitziehen
					
					
					ArrayList<Klient> clientsold = dbconnector.getClientsOLD();
					// Second fetch of the old clients and groups. newClient and newGroup replace
					// the ID in each object of the first lists, as the reads after them show, so
					// the later loops take the old IDs from these separate lists.
					ArrayList<Gruppe> groupsold = dbconnector.getGroupsOLD();
					
					// hashmap, -> speichert alte und neue ids
					HashMap<String, String> clientidmappings = new HashMap<>();
					// Old ID to new ID for clients and groups, filled as each object is saved.
					HashMap<String, String> groupidmappings = new HashMap<>();

					HashMap<String, EinzelTermin> mapanwesenheit = new HashMap<>();
					// Keyed by old group id directly followed by old group termin id, valued by
					// the new group termin id.
					HashMap<String, String> gtidmappings = new HashMap<>();

					// Clients are saved first because the group loop below maps participant ids
					// through clientidmappings.
					for (Klient c : clients) {
						// alte id zwischenspeichern:
						String oldid = c.getID();
						
						dbconnector.newClient(c);
						// id ändert sich
						clientidmappings.put(oldid, c.getID());
					}
					
					for (Gruppe g: groups) {
						// alte id zwischenspeichern:
						String oldid = g.getID();

						// k_id muss für jeden gruppenteilnehmer neu gesetzt werden
						for (Klient c : g.getTeilnehmer()) {
							// A participant id missing from the mapping becomes null.
							c.setID(clientidmappings.get(c.getID()));
						}
						
						dbconnector.newGroup(g);
						
						groupidmappings.put(oldid, g.getID());
					}
					
					// Iterates the old group list, so g.getID() is still the old id that
					// groupidmappings and the gtidmappings key expect.
					for (Gruppe g : groupsold) {
						
						ArrayList<GruppenTermin> termineg = dbconnector.getGruppenTermineOLD(g);
						for (GruppenTermin gt : termineg) {
							// gruppentermine:
							gt.setG_id(groupidmappings.get(g.getID()));
							
							// Documentation and files are read from the old store while gt still
							// has its old id; newGruppenTermin then gives it a new one.
							gt.setDoku(dbconnector.getDokuOLD(g, gt));
							
							// finden aller files, die dazu gehören
							ArrayList<File> files = dbconnector.getAllFilesForTerminOLD(g, gt);
							
							String oldid = gt.getId();
							dbconnector.newGruppenTermin(g, gt);
							// neue id!
							String newid = gt.getId();
							
							// The key is the old group id directly followed by the old termin id.
							// It is read back with the same concatenation below.
							gtidmappings.put(g.getID() + oldid, newid);
							
							for (File f : files) {
								// The boolean is true for group termine here and false for single
								// termine below.
								dbconnector.writeFile(gt, f, true);
							}
						}
					}
					
					// Counts single termine linked to a new group termin; it is only printed at
					// the end.
					int count = 0;
					for (Klient c : clientsold) {
						// finden aller termine eines alten klienten
						ArrayList<EinzelTermin> terminek = dbconnector.getAllTermineOLD(c);
						
						// finden aller personen eines alten klienten
						ArrayList<Person> persons = dbconnector.getAllPersonsForClientOLD(c);
						
						for (EinzelTermin et : terminek) {
							// alten klienten in termin ersetzen:
							et.setK_id(clientidmappings.get(c.getID()));
							ArrayList<File> files = null;

							// für g-termine wird hier neu die gtid gesetzt
							if (et.getId().startsWith("g")) {
								// durchsuche alle alten gruppen nach der zuordnung klient-gruppentermin
								
								for (Gruppe g : groupsold) {
									// Single termine whose id starts with "g" are linked to a new
									// group termin instead of carrying their own documentation and
									// files. The old group termine are re-read for every such
									// termin, so the work grows with groups times group termine
									// times these single termine.
									ArrayList<GruppenTermin> termineg = dbconnector.getGruppenTermineOLD(g);
									for (GruppenTermin gt : termineg) {
										String result = dbconnector.getZuordnungsstringGruppenTermineOLD(g, gt.getId());
										// The mapping string is a comma list of old client id,
										// hyphen, termin id; a hypothetical "4-g7,9-g7" gives
										// pairs with k "4" and "9" and termin id "g7".
										for (String pair: result.split(",")) {
											String k = pair.split("-")[0]; // alte k_id
											String gtidcollected = pair.split("-")[1]; // aktuelle gt_id
											
											// Both sides hold new client ids, since et's client id
											// was replaced above. gt was read fresh from the old
											// store, so g.getID() plus gt.getId() rebuilds exactly
											// the key written earlier.
											if (et.getK_id().equals(clientidmappings.get(k)) && et.getId().equals(gtidcollected)) {
												// muss beiden bedingungen entsprechen
												et.setG_id(gtidmappings.get(g.getID() + gt.getId()));
												count++;
											}
										}
										
									}
								}
							}
							
							else {
								// Only ordinary single termine carry their own documentation and
								// files.
								et.setDoku(dbconnector.getDokuOLD(c, et));
								
								files = dbconnector.getAllFilesForTerminOLD(c, et);
							}
							
							dbconnector.newTermin(c, et);
							// Files are written after newTermin, with the termin as it was saved;
							// for "g" termine files stays null.
							if (files != null) {
								for (File f : files) {
									dbconnector.writeFile(et, f, false);
								}
							}
						}
						
						for (Person p : persons) {
							// Persons are saved under the client's new id.
							p.setClientID(clientidmappings.get(c.getID()));
							dbconnector.newPerson(c, p);
						}

					}
					
					// The result goes to the console only; no dialog reports the end of the
					// migration.
					System.out.println("Migration beendet! " + count + " GTIDs in Einzelterminen gesetzt.");
					
				}
			}
		});
		
		
		/**
		 * Details
		 */
		JButton btnDetails = new JButton("Details");
		btnDetails.setPreferredSize(new Dimension(232, 31));
		topc.gridy = 7;
		topc.gridx = 4;
		topc.fill = GridBagConstraints.HORIZONTAL;
		topc.insets = new Insets(2, 10, 2, 25);
		frame.getContentPane().add(btnDetails, topc);
		// Same dispatch as the table's double-click, but with explicit checks for zero or several
		// selected rows.
		btnDetails.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (list.getSelectedRowCount() > 1) {
					JOptionPane.showMessageDialog(frame, "Bitte nur einen Eintrag auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (list.getSelectedRowCount() == 0) {
					JOptionPane.showMessageDialog(frame, "Bitte Eintrag auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (rdbtnClients.isSelected()) {
					Klient k = getClientByID(list.getModel().getValueAt(list.getSelectedRow(), 0).toString());
					createEditClientPopup(k);
				} else if (rdbtnTermine.isSelected()) {
					String ids = list.getModel().getValueAt(list.getSelectedRow(), 0).toString();
					String[] idsa = ids.split("_");
					
					String traegerid = idsa[0];
					String tid = idsa[1];

					if (traegerid.startsWith("g")) {
						Gruppe g = getGroupByID(traegerid.substring(1));
						createEditGroupPopup(g, tid);
					}
					else {
						Klient k = getClientByID(traegerid);
						createEditClientPopup(k, tid);
					}
				}
				
				else if (rdbtnGroups.isSelected()) {
					Gruppe g = getGroupByID(list.getModel().getValueAt(list.getSelectedRow(), 0).toString());
					createEditGroupPopup(g);
				}
				fillTable();
			}
		});
		
		// Label chosen once at startup; the settings handler recomputes it after each settings
		// change.
		if (dbconnector.getKoreVersion()) {
			btnStatistiken.setText("Buchhaltung");
		}
		btnStatistiken.setPreferredSize(new Dimension(232, 31));
		topc.gridy = 11;
		topc.gridx = 4;
		frame.getContentPane().add(btnStatistiken, topc);
		topc.insets = new Insets(2, 10, 2, 10);
		btnStatistiken.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createStatistikenPopup();
			}
		
		});
		
		
		JButton exportdokubutton = new JButton("Dokumente");
		exportdokubutton.setPreferredSize(new Dimension(232, 31));
		topc.gridy = 12;
		topc.gridx = 4;
		topc.insets = new Insets(2, 10, 25, 25);
		frame.getContentPane().add(exportdokubutton, topc);
		topc.insets = new Insets(2, 10, 2, 10);
		exportdokubutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[] options;
				// The forensic setting adds five more options at indices 3 to 7; without it x is
				// only 0, 1, 2 or -1 for a closed dialog.
				if(dbconnector.isForensicSettingEnabled()) {
					options = new String[] {"Dokumentation/Klient (.docx)", "Dokumentation/Gruppe (.docx)", "Datenbank sichern", "Quartalsbestätigung", "Aufnahme", "Wiederaufnahme", "Abschluss", "Abbruch"};
				}
				else {
					options = new String[] {"Dokumentation/Klient (.docx)", "Dokumentation/Gruppe (.docx)", "Datenbank sichern"};
				}
				int x = JOptionPane.showOptionDialog(frame, "Welche Dokumentation soll erstellt werden?", "Dokumentation exportieren", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				if (x == 0) {
					// Client documentation needs exactly one row; in the appointment view the
					// row's carrier must be a client.
					if (list.getSelectedRowCount() > 1) {
						JOptionPane.showMessageDialog(frame, "Bitte nur einen Klient auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
					if (list.getSelectedRowCount() == 0) {
						JOptionPane.showMessageDialog(frame, "Bitte Klient auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
					if (rdbtnClients.isSelected()) {
						Klient k = getClientByID(list.getModel().getValueAt(list.getSelectedRow(), 0).toString());
						int y = JOptionPane.showConfirmDialog(frame, "Zahlungsdaten (Stundensatz, Rechnungsstatus) ausgeben?", "Dokumentation exportieren", JOptionPane.YES_NO_OPTION);
						boolean zahlung = true;
						// y is 1 for No; closing the question dialog returns -1, which keeps
						// payment data in the export.
						if (y == 1) {
							zahlung = false;
						}
						createDokuWordFileForClient(k, zahlung);
					} else if (rdbtnTermine.isSelected()) {
						String ids = list.getModel().getValueAt(list.getSelectedRow(), 0).toString();
						String[] idsa = ids.split("_");
						String kid = idsa[0];
						// A group termin row carries a group id, so client documentation is
						// refused.
						if (kid.startsWith("g")) {
							JOptionPane.showMessageDialog(frame, "Bitte Klient auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
							return;
						}
						Klient k = getClientByID(kid);
						int y = JOptionPane.showConfirmDialog(frame, "Zahlungsdaten (Stundensatz, Bezahltstatus) ausgeben?", "Dokumentation exportieren", JOptionPane.YES_NO_OPTION);
						boolean zahlung = true;
						if (y == 1) {
							zahlung = false;
						}
						createDokuWordFileForClient(k, zahlung);
					} else if (rdbtnGroups.isSelected()) {
						JOptionPane.showMessageDialog(frame, "Bitte Klient auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				if (x == 1) {
					if (list.getSelectedRowCount() > 1) {
						JOptionPane.showMessageDialog(frame, "Bitte nur eine Gruppe auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
					if (list.getSelectedRowCount() == 0) {
						JOptionPane.showMessageDialog(frame, "Bitte Gruppe auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Group documentation in the client view is refused outright.
					if (rdbtnClients.isSelected()) {
						JOptionPane.showMessageDialog(frame, "Bitte Gruppe auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
					else if (rdbtnTermine.isSelected()) {
						String ids = list.getModel().getValueAt(list.getSelectedRow(), 0).toString();
						String[] idsa = ids.split("_");
						String gid = idsa[0];
						if (gid.startsWith("g")) {
							Gruppe g = getGroupByID(gid.substring(1));
							int y = JOptionPane.showConfirmDialog(frame, "Zahlungsdaten (Stundensatz, Bezahltstatus) ausgeben?", "Dokumentation exportieren", JOptionPane.YES_NO_OPTION);
							boolean zahlung = true;
							if (y == 1) {
								zahlung = false;
							}
							createDokuWordFileForGruppe(g, zahlung);
						}
						else {
							// Klient ausgewählt:
							Gruppe g = getGroupByID(list.getModel().getValueAt(list.getSelectedRow(), 0).toString());
							// The lookup above used the whole id cell, such as "5_3", as a group
							// id; when no group has that id it returned null and this error is
							// shown.
							if (g == null) {
								JOptionPane.showMessageDialog(frame, "Bitte Gruppe auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
								return;
							}
							int y = JOptionPane.showConfirmDialog(frame, "Zahlungsdaten (Stundensatz, Bezahltstatus) ausgeben?", "Dokumentation exportieren", JOptionPane.YES_NO_OPTION);
							boolean zahlung = true;
							if (y == 1) {
								zahlung = false;
							}
							createDokuWordFileForGruppe(g, zahlung);
						}

					} else if (rdbtnGroups.isSelected()) {
						// Gruppe ausgewählt:
						String ids = list.getModel().getValueAt(list.getSelectedRow(), 0).toString();
						// In the group view the id cell holds the plain group id, so splitting at
						// "_" leaves it as it is unless the id itself contains an underscore.
						String[] idsa = ids.split("_");
						String kid = idsa[0];
						
						Gruppe g = getGroupByID(kid);
						int y = JOptionPane.showConfirmDialog(frame, "Zahlungsdaten (Stundensatz, Bezahltstatus) ausgeben?", "Dokumentation exportieren", JOptionPane.YES_NO_OPTION);
						boolean zahlung = true;
						if (y == 1) {
							zahlung = false;
						}
						createDokuWordFileForGruppe(g, zahlung);
					}
			
				}
				if (x == 2) {
					// Backs up the database file, the invoice template and the files in
					// Honorarnoten and Files into one zip.
					JFileChooser jfc = new JFileChooser();
					jfc.setFileFilter(new MyFilter(".zip"));
					jfc.setAcceptAllFileFilterUsed(false);
					
					Date date = Calendar.getInstance().getTime();
					SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
					String dateString = dateFormatter.format(date);
					// Default name with a yyyyMMdd stamp of today.
					String output = "Praxisverwaltung_Datenbank_" + dateString + ".zip";
					jfc.setSelectedFile(new File(output));
					
					int returnValue = jfc.showSaveDialog(null);
					if (returnValue == JFileChooser.APPROVE_OPTION) {
						File selectedFile = jfc.getSelectedFile();
					
						// A name without any dot gets ".zip"; a name with another extension is
						// refused. Example: "backup" becomes "backup.zip", "backup.tar" shows the
						// error.
						if (!selectedFile.getName().contains(".")) {
							selectedFile = new File(selectedFile.getParentFile(), selectedFile.getName() + ".zip");
						}
						if (!selectedFile.getName().endsWith(".zip")) {
							JOptionPane.showMessageDialog(frame, "Bitte .zip Datei verwenden.", "Fehler", JOptionPane.ERROR_MESSAGE);
							return;		
						} else {
							
							// datenbank, vorlage und die dateien der db-ordner in die .zip schreiben
							int antwort = JOptionPane.showConfirmDialog(frame, "Datenbank jetzt exportieren? Je nach Größe kann das einige Minuten dauern.", "Export starten?", JOptionPane.YES_NO_OPTION);
							if (antwort == JOptionPane.YES_OPTION) {
									
								// create ZIP file via Zipoutputstream
								// ensure we close streams and connections once done
								ZipOutputStream zos = null;
								FileInputStream fis = null;
								// The FileOutputStream inside creates the chosen file or truncates
								// an existing one.
								try {
									
									// Create ZipOutputStream to write to the ZIP file
									zos = new ZipOutputStream(new FileOutputStream(selectedFile));
									
									File targetdbfile = new File(USERDIRPATH + "kvdb.accdb");
									File targethnfolder = new File(USERDIRPATH +  "db/Honorarnoten");
									File targetfilesfolder = new File(USERDIRPATH +  "db/Files");
									File targethnfile = new File(USERDIRPATH +  "db/_HN_Vorlage.docx");
			
									
									// Create streams
									fis = new FileInputStream(targetdbfile);
									// Entry contains name of unzipped file
									zos.putNextEntry(new ZipEntry(targetdbfile.getName()));
									// Copy bytes from one stream to the other
									byte[] buffer = new byte[2048];
									int len; 
									while((len = fis.read(buffer, 0, buffer.length)) > 0) {
									     zos.write(buffer, 0, len);
									}
									// close the stream
									fis.close();
									
									fis = new FileInputStream(targethnfile);
									zos.putNextEntry(new ZipEntry(targethnfile.getName()));
									buffer = new byte[2048];
									while((len = fis.read(buffer, 0, buffer.length)) > 0) {
									     zos.write(buffer, 0, len);
									}
									fis.close();
									
									// Entries use only file names, so the contents of both folders
									// land at the zip root next to the database; a name appearing
									// twice makes putNextEntry throw a ZipException, reported
									// through the IOException handler. Subfolders are skipped, not
									// descended into.
									for (File file : targethnfolder.listFiles()) {
										if (!file.isDirectory()) { // we only zip files, not directories
											fis = new FileInputStream(file);
											zos.putNextEntry(new ZipEntry(file.getName()));
											buffer = new byte[2048];
											while((len = fis.read(buffer, 0, buffer.length)) > 0) {
											     zos.write(buffer, 0, len);
											}
											fis.close();
										}
									}
									
									for (File file : targetfilesfolder.listFiles()) {
										if (!file.isDirectory()) { // we only zip files, not directories
											fis = new FileInputStream(file);
											zos.putNextEntry(new ZipEntry(file.getName()));
											buffer = new byte[2048];
											while((len = fis.read(buffer, 0, buffer.length)) > 0) {
											     zos.write(buffer, 0, len);
											}
											fis.close();
										}
									}
									// Closing finishes the zip before success is reported.
									zos.close();
									JOptionPane.showMessageDialog(frame, "Datenbank erfolgreich exportiert.", "Erfolg", JOptionPane.INFORMATION_MESSAGE);		
								} 
								catch (FileNotFoundException ef) {
									ef.printStackTrace();
									JOptionPane.showMessageDialog(frame, "Fehler beim Exportieren der Datenbank.", "Fehler", JOptionPane.ERROR_MESSAGE);		
								}
								catch (IOException eio) {
									eio.printStackTrace();
									JOptionPane.showMessageDialog(frame, "Fehler beim Exportieren der Datenbank.", "Fehler", JOptionPane.ERROR_MESSAGE);		
								}
								finally {
									// Close the streams
									if (fis != null) {
										// Closes whatever an exception left open; errors while
										// closing are ignored.
										try {
											fis.close();
										} catch (IOException e1) {
										}
									}
									if (zos != null) {
										try {
											zos.closeEntry();
											// Close the zip file
											zos.close();
										} catch (IOException e1) {
										}
									}
								}
							}
						}
					}
				}
	
				// Quarterly confirmations need all four inputs; cancelling any of the input
				// dialogs gives null and the error, while empty input passes.
				if (x == 3) {
					if(list.getSelectedRowCount() == 0) {
						JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
					int[] selected = list.getSelectedRows();
					String datum = JOptionPane.showInputDialog(frame, "Datum: ");
					String monat1 = JOptionPane.showInputDialog(frame, "Beginnmonat: ");
					String monat2 = JOptionPane.showInputDialog(frame, "Endmonat:");
					String jahr = JOptionPane.showInputDialog(frame, "Jahr:");
					if (!(datum == null || monat1 == null || monat2 == null || jahr == null)) {
						// One document per selected row; an unsuitable row returns from the
						// handler, leaving documents for earlier rows already created and the
						// folder not opened.
						for (int rowIndex : selected) {
							if(rdbtnClients.isSelected()) {
								Klient k = getClientByID(list.getModel().getValueAt(rowIndex, 0).toString());
								createQuartalsbestaetigungWien(k, datum, monat1, monat2, jahr);
							}
							else if (rdbtnTermine.isSelected()) {
								String ids = list.getModel().getValueAt(rowIndex, 0).toString();
								String[] idsa = ids.split("_");
								String kid = idsa[0];
								if (kid.startsWith("g")) {
									JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
									return;
								}
								else {
									Klient k = getClientByID(kid);
									createQuartalsbestaetigungWien(k, datum, monat1, monat2, jahr);
								}
							}
							else {
								JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
						try {
							// The folder opened is qsdirpath, set once USERDIRPATH is known.
							Desktop.getDesktop().open(new File(qsdirpath));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					else {
						JOptionPane.showMessageDialog(frame, "Bitte alle Werte definieren!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				// Admission documents take a date and an admission date and land in the same
				// folder, which is opened afterwards.
				if (x == 4) {
					if(list.getSelectedRowCount() == 0) {
						JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
					int[] selected = list.getSelectedRows();
					String datum = JOptionPane.showInputDialog(frame, "Datum: ");
					String aufnahmedatum = JOptionPane.showInputDialog(frame, "Aufnahmedatum: ");
					if (!(datum == null || aufnahmedatum == null)) {
						for (int rowIndex : selected) {
							if(rdbtnClients.isSelected()) {
								Klient k = getClientByID(list.getModel().getValueAt(rowIndex, 0).toString());
								dbconnector.createAufnahmeWordFileForClient(k, datum, aufnahmedatum);
							}
							else if (rdbtnTermine.isSelected()) {
								String ids = list.getModel().getValueAt(rowIndex, 0).toString();
								String[] idsa = ids.split("_");
								String kid = idsa[0];
								if (kid.startsWith("g")) {
									JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
									return;
								}
								else {
									Klient k = getClientByID(kid);
									dbconnector.createAufnahmeWordFileForClient(k, datum, aufnahmedatum);
								}
							}
							else {
								JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
						try {
							Desktop.getDesktop().open(new File(qsdirpath));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					else {
						JOptionPane.showMessageDialog(frame, "Bitte alle Werte definieren!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}	
				// Readmission needs only a date; the row checks match the other forensic
				// documents.
				if (x == 5) {
					if(list.getSelectedRowCount() == 0) {
						JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
					int[] selected = list.getSelectedRows();
					String datum = JOptionPane.showInputDialog(frame, "Datum: ");
					if (datum != null) {
						for (int rowIndex : selected) {
							if(rdbtnClients.isSelected()) {
								Klient k = getClientByID(list.getModel().getValueAt(rowIndex, 0).toString());
								dbconnector.createWiederaufnahmeWordFileForClient(k, datum);
							}
							else if (rdbtnTermine.isSelected()) {
								String ids = list.getModel().getValueAt(rowIndex, 0).toString();
								String[] idsa = ids.split("_");
								String kid = idsa[0];
								if (kid.startsWith("g")) {
									JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
									return;
								}
								else {
									Klient k = getClientByID(kid);
									dbconnector.createWiederaufnahmeWordFileForClient(k, datum);
								}
							}
							else {
								JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
						try {
							Desktop.getDesktop().open(new File(qsdirpath));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					else {
						JOptionPane.showMessageDialog(frame, "Bitte alle Werte definieren!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}	
				// Closing documents take the same four inputs as the quarterly confirmation.
				if (x == 6) {
					if(list.getSelectedRowCount() == 0) {
						JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
					int[] selected = list.getSelectedRows();
					String datum = JOptionPane.showInputDialog(frame, "Datum: ");
					String monat1 = JOptionPane.showInputDialog(frame, "Beginnmonat: ");
					String monat2 = JOptionPane.showInputDialog(frame, "Endmonat:");
					String jahr = JOptionPane.showInputDialog(frame, "Jahr:");
					if (!(datum == null || monat1 == null || monat2 == null || jahr == null)) {
						for (int rowIndex : selected) {
							if(rdbtnClients.isSelected()) {
								Klient k = getClientByID(list.getModel().getValueAt(rowIndex, 0).toString());
								dbconnector.createAbschlussWordFileForClient(k, datum, monat1, monat2, jahr);
							}
							else if (rdbtnTermine.isSelected()) {
								String ids = list.getModel().getValueAt(rowIndex, 0).toString();
								String[] idsa = ids.split("_");
								String kid = idsa[0];
								if (kid.startsWith("g")) {
									JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
									return;
								}
								else {
									Klient k = getClientByID(kid);
									dbconnector.createAbschlussWordFileForClient(k, datum, monat1, monat2, jahr);
								}
							}
							else {
								JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
						try {
							Desktop.getDesktop().open(new File(qsdirpath));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					else {
						JOptionPane.showMessageDialog(frame, "Bitte alle Werte definieren!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}	
				// Discontinuation needs only a date; as above, a group row stops the loop.
				if (x == 7) {
					if(list.getSelectedRowCount() == 0) {
						JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
					int[] selected = list.getSelectedRows();
					String datum = JOptionPane.showInputDialog(frame, "Datum: ");
					if (datum != null) {
						for (int rowIndex : selected) {
							if(rdbtnClients.isSelected()) {
								Klient k = getClientByID(list.getModel().getValueAt(rowIndex, 0).toString());
								dbconnector.createAbbruchWordFileForClient(k, datum);
							}
							else if (rdbtnTermine.isSelected()) {
								String ids = list.getModel().getValueAt(rowIndex, 0).toString();
								String[] idsa = ids.split("_");
								String kid = idsa[0];
								if (kid.startsWith("g")) {
									JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
									return;
								}
								else {
									Klient k = getClientByID(kid);
									dbconnector.createAbbruchWordFileForClient(k, datum);
								}
							}
							else {
								JOptionPane.showMessageDialog(frame, "Bitte Klient(en) auswählen!", "Fehler", JOptionPane.ERROR_MESSAGE);
								return;
							}
						}
						
						try {
							Desktop.getDesktop().open(new File(qsdirpath));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					else {
						JOptionPane.showMessageDialog(frame, "Bitte alle Werte definieren!", "Fehler", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
			}

		});
		
		// The first fill runs only now, because fillTable reads the view and filter buttons and
		// the combobox, which all exist at this point.
		fillTable();
		
		JLabel terminanzahllabel = new JLabel("");
		terminanzahllabel.setHorizontalAlignment(JLabel.RIGHT);
		topc.gridy = 2;
		topc.gridx = 3;
		topc.fill = GridBagConstraints.HORIZONTAL;
		frame.getContentPane().add(terminanzahllabel, topc);
		list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			// Shows the number of selected rows, singular for one, empty for none.
			public void valueChanged(ListSelectionEvent e) {
				if (list.getSelectedRowCount() == 0) {
					terminanzahllabel.setText("");
				}
				else {
					int rowcount = list.getSelectedRowCount();
					if (rowcount == 1) {
						terminanzahllabel.setText(list.getSelectedRowCount() + " Eintrag");
					}
					else {
						terminanzahllabel.setText(list.getSelectedRowCount() + " Einträge");
					}
				}
			}
		});
		
		// Read after the theme is installed so CellRenderer starts from the theme's colours.
		defForeground = list.getForeground();
		defForegroundSelected = list.getSelectionForeground();
		
		// für klare lesbarkeit in GUI: weißer text
		if (theme == 0 || theme == 2) {
			defForegroundSelected = new ColorUIResource(new Color(255, 255, 255));
		}
		
		if (dbconnector.isAdminOptionsEnabled()) {
			frame.setSize(new Dimension(1400, 850));
		}
		
		// The welcome text appears once; the flag is written back so later starts skip it.
		if (dbconnector.isFirstStart()) {
			JOptionPane.showMessageDialog(frame, "Willkommen in der Praxisverwaltung! Wenn Sie eine Einführung möchten, finden Sie im Bereich \"Einstellungen\" das Benutzerhandbuch, das alle wesentlichen Aspekte beschreibt. Dort können Sie ebenfalls Ihre persönlichen Daten eintragen, die dann auch im Zuge der Honorarnotenerstellung für Termine verwendet werden. Viel Freude!", "Willkommen!", JOptionPane.INFORMATION_MESSAGE);
			
			dbconnector.setFirstStart(false);
			
		}
		
		// Sizes the frame to its components' preferred sizes.
		frame.pack();
	}
	
	
	/**
	 * hauptmethoden
	 */


	/**
	 * fillTable() befüllt die tabelle je nach ansicht und filter.
	 */
	private void fillTable() {
		if (model instanceof DefaultTableModel) {
			
			// Every refresh reloads both lists, so the lookups after it see changes made through
			// dialogs.
			clients = dbconnector.getClients();
			groups = dbconnector.getGroups();
			
			// Setting a new model makes JTable rebuild its columns from the model, which undoes
			// the earlier removal of column 0 and any move; renderers and the removal are
			// therefore applied again.
			TableModel tmpmodel = list.getModel();
			list.setModel(new DefaultTableModel());
			list.setModel(tmpmodel);
			
			TableColumnModel tcm = list.getColumnModel();
			tcm.getColumn(8).setCellRenderer(new CellRenderer());
			tcm.getColumn(7).setCellRenderer(new CellRenderer());
			tcm.getColumn(6).setCellRenderer(new CellRenderer());
			tcm.getColumn(5).setCellRenderer(new CellRenderer());
			tcm.getColumn(4).setCellRenderer(new CellRenderer());
			tcm.getColumn(3).setCellRenderer(new CellRenderer());
			tcm.getColumn(2).setCellRenderer(new CellRenderer());
			tcm.getColumn(1).setCellRenderer(new CellRenderer());
			list.getColumnModel().removeColumn(list.getColumnModel().getColumn(0));
			
			
			// klienten nach vor- oder nachname sortieren
			if (!dbconnector.isOSValueActivated()) {
				// Sorts by first name by default and by last name when the OS setting is on;
				// String.compareTo is case sensitive.
				Collections.sort(clients, new Comparator<Klient>() {

					public int compare(Klient k1, Klient k2) {
						return k1.getVorname().compareTo(k2.getVorname());
					}
					
				});
			}
			else {
				Collections.sort(clients, new Comparator<Klient>() {

					public int compare(Klient k1, Klient k2) {
						return k1.getNachname().compareTo(k2.getNachname());
					}
					
				});
				// Swaps the first two visible columns; this happens in every view, including the
				// appointment view.
				list.getColumnModel().moveColumn(0, 1);		
			}
			
			if (model.getRowCount() > 0) {
				// Removes rows from the last to the first so the remaining indices stay valid.
				for (int i = model.getRowCount() - 1; i > -1; i--) {
					model.removeRow(i);
				}
			}
			
			// Rebuilt on each refresh; CellRenderer reads it to find a row's termin.
			terminliste = new HashMap<Termin, TerminTraeger>();
			
			for (Klient client : clients) {
				if (rdbtnClients.isSelected()) {
					if (rdbtnAktiveKlienten.isSelected() && !client.isAbgeschlossen()) {
						model.addRow(client.toArray());
					}
					
					if (rdbtnAbgeschlosseneKlienten.isSelected() && client.isAbgeschlossen()) {
						model.addRow(client.toArray());
					}
					
					if (rdbtnAlleKlienten.isSelected()) {
						model.addRow(client.toArray());
					}
					if (rdbtnNachInstitution.isSelected()) {
						// The client's institution is a string compared with the selected
						// institution's id, so id 3 matches "3". Closed clients are left out of
						// this filter.
						if (comboBoxInstitution.getSelectedItem() != null && client.getInstitution().equals("" + ((Institution) comboBoxInstitution.getSelectedItem()).getID()) && !client.isAbgeschlossen()) {
							model.addRow(client.toArray());
						}
					}
				}
				
				if (rdbtnTermine.isSelected()) {
					// The appointment view applies the same four filters to the carrier and
					// collects the client's single termine with the client as carrier.
					if ((rdbtnAktiveKlienten.isSelected() && !client.isAbgeschlossen()) || (rdbtnAbgeschlosseneKlienten.isSelected() && client.isAbgeschlossen()) || rdbtnAlleKlienten.isSelected() || (rdbtnNachInstitution.isSelected() && comboBoxInstitution.getSelectedItem() != null && client.getInstitution().equals("" + ((Institution) comboBoxInstitution.getSelectedItem()).getID()) && !client.isAbgeschlossen())) {
						for (EinzelTermin t : dbconnector.getEinzelTermine(client)) {
							terminliste.put(t, client);
						}
					}
				}	
			}
			
			for (Gruppe g : groups) {
				if (rdbtnGroups.isSelected()) {
					if (rdbtnAktiveKlienten.isSelected() && !g.isAbgeschlossen()) {
						model.addRow(g.toArray());
					}
					if (rdbtnAbgeschlosseneKlienten.isSelected() && g.isAbgeschlossen()) {
						model.addRow(g.toArray());
					}
					if (rdbtnAlleKlienten.isSelected()) {
						model.addRow(g.toArray());
					}
				}
				if (rdbtnTermine.isSelected()) {
					// Group termine follow the three status filters; under the institution filter
					// no group termine are added.
					if ((rdbtnAktiveKlienten.isSelected() && !g.isAbgeschlossen()) || (rdbtnAbgeschlosseneKlienten.isSelected() && g.isAbgeschlossen()) || rdbtnAlleKlienten.isSelected()) {
						for (GruppenTermin gt : dbconnector.getGruppenTermine(g)) {
							terminliste.put(gt, g);
						}
					}
				}
			}
			
			if(rdbtnTermine.isSelected()) {
				ArrayList<Termin> keys = new ArrayList<>();
				keys.addAll(terminliste.keySet());
				// HashMap keys have no fixed order, so the termine are sorted by their natural
				// order before the rows are added.
				Collections.sort(keys);
				
				for (Termin t : keys) {
					String[] array = t.toArray();
					
					// The carrier's name fields follow the termin fields in the row.
					String[] idreference = terminliste.get(t).getFullNameArray();
					
					// id-spalte: träger-id (bei gruppen mit "g" davor) und termin-id
					TerminTraeger tt = terminliste.get(t);
					String ttstr = "";
					if (tt instanceof Gruppe) {
						ttstr = "g";
					}
					ttstr += tt.getID();
					// Overwrites the first termin field with the composite id that all handlers
					// parse, for example "g12_7" for termin 7 of group 12.
					array[0] = ttstr + "_" + t.getId();
					
					// Joins the two arrays; the model then fits the result to its 9 columns.
					String[] row = Stream.of(new String[][] {
						array, idreference
					}).flatMap(Stream::of).toArray(String[]::new);
					
					model.addRow(row);
				}
			}
		}
	}
	
	/**
	 * Linear search of the cached list by string equality; null when no client matches.
	 */
	private Klient getClientByID(String ID) {
		for (Klient k : clients) {
			if (k.getID().equals(ID)) {
				return k;
			}
		}
		return null;
	}
	
	/**
	 * Same search over the cached groups.
	 */
	private Gruppe getGroupByID(String ID) {
		for (Gruppe g : groups) {
			if (g.getID().equals(ID)) {
				return g;
			}
		}
		return null;
	}
	
	/**
	 * Returns the cached list itself, not a copy.
	 */
	private ArrayList<Klient> getClients() {
		return clients;
	}


	
	private void createNewClientPopup() {
		// The appointment view also creates a client here; the group view creates a group.
		if (rdbtnClients.isSelected() || rdbtnTermine.isSelected()) {
			//klient anlegen
			new NewClientPopup(frame, "Neuen Klient anlegen", Dialog.ModalityType.APPLICATION_MODAL, dbconnector);
		}
		if (rdbtnGroups.isSelected()) {
			//Gruppe anlegen
			new NewGroupPopup(frame, "Neue Gruppe anlegen", Dialog.ModalityType.APPLICATION_MODAL, dbconnector);
		}
		fillTable();
	}
	
	private void createEditClientPopup(Klient k) {
		// A null termin id opens the overview without a preselected termin.
		createEditClientPopup(k, null);
	}
	
	private void createEditGroupPopup(Gruppe g, String preselectedterminid) {
		// The table is refreshed after the modal window closes.
		new GroupOverviewWindow(frame, "Übersicht Gruppe", Dialog.ModalityType.APPLICATION_MODAL, dbconnector, g, preselectedterminid);
		fillTable();
	}
	
	private void createEditClientPopup(Klient k, String preselectedterminid) {
		new KlientOverviewWindow(frame, "Übersicht KlientIn", Dialog.ModalityType.APPLICATION_MODAL, dbconnector, k, preselectedterminid);
		
		fillTable();
	}
	
	private void createEditGroupPopup(Gruppe g) {
		createEditGroupPopup(g, null);
	}
	
	private void createNewTerminPopup() {
		//selektion aller klienten, für die ein neuer termin angelegt werden soll
		if (rdbtnClients.isSelected() || rdbtnTermine.isSelected()) {
			ArrayList<Klient> ks = new ArrayList<>();
			
			// Only the client view reads the selection; in the appointment view ks stays empty and
			// a dialog without a preselected client opens.
			if (rdbtnClients.isSelected() && list.getSelectedRowCount() == 1) {	
				Klient k = getClientByID(list.getModel().getValueAt(list.getSelectedRow(), 0).toString());
				ks.add(k);
			}
			if (rdbtnClients.isSelected() && list.getSelectedRowCount() > 1) {
				int[] rows = list.getSelectedRows();
				for (int id : rows) {
					Klient k = getClientByID(list.getModel().getValueAt(id, 0).toString());
					ks.add(k);
				}
			}
			// With no selection, having no clients at all gives an error; otherwise one dialog
			// lists all clients with none preselected.
			if (ks.size() == 0) {
				if (getClients().size() == 0) {
					JOptionPane.showMessageDialog(frame, "Bitte legen Sie zuerst eine KlientIn an.", "Fehler", JOptionPane.ERROR_MESSAGE);
				}
				else {
					new NewTerminPopup(frame, "Neuen Termin anlegen", Dialog.ModalityType.APPLICATION_MODAL, dbconnector, getClients(), null);
				}
			}
			// One dialog per selected client, opened one after another.
			for (Klient k: ks) {
				new NewTerminPopup(frame, "Neuen Termin anlegen", Dialog.ModalityType.APPLICATION_MODAL, dbconnector, getClients(), k);
			}
		}
		if (rdbtnGroups.isSelected()) {
			Gruppe g = null;
			// Group termine need exactly one selected group; zero or several give one of the two
			// errors.
			if (list.getSelectedRowCount() == 1) {
				g = getGroupByID(list.getModel().getValueAt(list.getSelectedRow(), 0).toString());
				new NewGruppenTerminPopup(frame, "Neuen Gruppentermin anlegen", Dialog.ModalityType.APPLICATION_MODAL, dbconnector, groups, g);
			} else {
				if (groups.size() == 0) {
					JOptionPane.showMessageDialog(frame, "Bitte legen Sie zuerst eine Gruppe an.", "Fehler", JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(frame, "Bitte wählen Sie eine Gruppe aus!", "Fehler", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		fillTable();
	}
	
	private void createStatistikenPopup() {
		new StatistikenPopup(frame, "Statistik", Dialog.ModalityType.APPLICATION_MODAL, dbconnector);
	}

	
	/**
	 * Returns the connector's result, or "" if the dialog is cancelled or the name is refused; the
	 * callers in this class ignore the value.
	 */
	private String createDokuWordFileForClient(Klient k, boolean zahlung) {
		JFileChooser jfc = new JFileChooser();
		jfc.setFileFilter(new MyFilter(".docx"));
		jfc.setAcceptAllFileFilterUsed(false);
		
		Date date = Calendar.getInstance().getTime();
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
		String dateString = dateFormatter.format(date);
		// Default name: date stamp, "_Dokumentation_", first and last name, ".docx".
		String output = dateString + "_Dokumentation_" + k.getVorname() + "_" + k.getNachname() + ".docx";
		jfc.setSelectedFile(new File(output));
		
		int returnValue = jfc.showSaveDialog(null);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			File selectedFile = jfc.getSelectedFile();
		
			// Same extension rule as the backup: no dot gets ".docx", any other extension is
			// refused.
			if (!selectedFile.getName().contains(".")) {
				selectedFile = new File(selectedFile.getParentFile(), selectedFile.getName() + ".docx");
			}
			if (!selectedFile.getName().endsWith(".docx")) {
				JOptionPane.showMessageDialog(frame, "Bitte .docx Datei verwenden.", "Fehler", JOptionPane.ERROR_MESSAGE);
				return "";			
			} else {
				return dbconnector.createDokuWordFileForClient(k, selectedFile, zahlung);
			}
		}
		return "";
	}

	private String createDokuWordFileForGruppe(Gruppe g, boolean zahlung) {
		JFileChooser jfc = new JFileChooser();
		jfc.setFileFilter(new MyFilter(".docx"));
		jfc.setAcceptAllFileFilterUsed(false);
		
		Date date = Calendar.getInstance().getTime();
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
		String dateString = dateFormatter.format(date);
		// Default name from date stamp and group name.
		String output = dateString + "_Dokumentation_" + g.getGruppenname() + ".docx";
		jfc.setSelectedFile(new File(output));
		
		int returnValue = jfc.showSaveDialog(null);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			File selectedFile = jfc.getSelectedFile();
		
			if (!selectedFile.getName().contains(".")) {
				selectedFile = new File(selectedFile.getParentFile(), selectedFile.getName() + ".docx");
			}
			if (!selectedFile.getName().endsWith(".docx")) {
				JOptionPane.showMessageDialog(frame, "Bitte .docx Datei verwenden.", "Fehler", JOptionPane.ERROR_MESSAGE);
				return "";			
			} else {
				return dbconnector.createDokuWordFileForGruppe(g, selectedFile, zahlung);
			}
		}
		return "";
	}
	
	private String createQuartalsbestaetigungWien(Klient k, String datum, String beginnmonat, String endmonat, String jahr) {
		// Thin delegate to the connector's document creation.
		return dbconnector.createQuartalsbestaetigungWordFileForClient(k, datum, beginnmonat, endmonat, jahr);
	}

	/**
	 * aktualisiert datenbank-institutions-liste, welche die combobox für Filter(nachInstitution) befüllt.
	 */
	public void updateInstitutionen()  {
		// Adding the first item to an empty JComboBox selects it and fires an action event; the
		// flag keeps the combobox listener from switching the filter during this refill.
		this.updateInstitutionsInProgress = true;
		this.comboBoxInstitution.removeAllItems();
		ArrayList<Institution> activeinstitutions = dbconnector.getInstitutions();
		
		// With admin options off, every institution is listed; with them on, those whose address
		// suffix is exactly "x" are hidden, and a null suffix is kept.
		for (Institution in : activeinstitutions) {
			// institutionen mit adresszusatz "x" werden bei aktivierten admin-optionen nicht hinzugefügt.
			if(!dbconnector.isAdminOptionsEnabled() || in.getAdresszusatz() == null || !in.getAdresszusatz().equals("x")) {
				this.comboBoxInstitution.addItem(in);
			}
		}
		this.updateInstitutionsInProgress = false;
	}
	
	/**
	 * Logo, Fenstericons und Schriftgröße der Tabelle
	 */
	public void updateLogoUndSchriftgroesse() {

		// logo passend zum theme
		ImageIcon image = new ImageIcon(JARFILEPATH + "Logo2.png");
		// Logo3 for dark themes, Logo2 otherwise.
		if(isThemeDark(theme)) {
			image = new ImageIcon(JARFILEPATH + "Logo3.png");
		}
		
		Image img = image.getImage();
		// Scaled to 280 by 280, whatever the source's proportions.
		Image newimg = img.getScaledInstance(280, 280, java.awt.Image.SCALE_SMOOTH);  
		ImageIcon newIcon = new ImageIcon(newimg);
		label.setIcon(newIcon);
		
		int sg = dbconnector.getSchriftgroesse();
		list.setFont(new Font(null, Font.BOLD, sg));
		
		
		// fenstericons in verschiedenen auflösungen
		// logo2 -> hell, logo3 -> dunkel
		ImageIcon imagetaskbaricon = new ImageIcon(JARFILEPATH + "Logo3.png");
		// The window icon list holds the dark logo at 64 pixels twice and the theme's logo at 32
		// pixels; the platform picks the size it needs.
		Image imagetaskbar = imagetaskbaricon.getImage();
		Image iconimage = imagetaskbar.getScaledInstance(64, 64, java.awt.Image.SCALE_SMOOTH);	
		
		imagetaskbar = imagetaskbaricon.getImage();
		Image iconimage3 = imagetaskbar.getScaledInstance(64, 64, java.awt.Image.SCALE_SMOOTH);	
		
		imagetaskbaricon = image;
		imagetaskbar = imagetaskbaricon.getImage();
		Image iconimage2 = imagetaskbar.getScaledInstance(32, 32, java.awt.Image.SCALE_SMOOTH);	
		
		List<Image> icons = new ArrayList<>();
		icons.add(iconimage);
		icons.add(iconimage2);
		icons.add(iconimage3);
		frame.setIconImages(icons);
		
	}
	
	/**
	 * Each setup installs the look and feel for one index; any other index leaves the current one
	 * in place. initialize calls this before the frame exists, so no component tree needs
	 * updating.
	 */
	private void setTheme(int index) { 
		switch(index)
		{
			case 0:
				FlatLightLaf.setup();
				break;
			case 1:
				FlatDarkLaf.setup();
				break;
			case 2:
				FlatIntelliJLaf.setup();
				break;
			case 3:
				FlatDraculaIJTheme.setup();
				break;
			case 4:
				FlatArcOrangeIJTheme.setup();
				break;
			case 5:
				FlatArcDarkIJTheme.setup();
				break;
			case 6:
				FlatArcDarkOrangeIJTheme.setup();
				break;
			case 7:
				FlatCarbonIJTheme.setup();
				break;
			case 8:
				FlatCobalt2IJTheme.setup();
				break;
			case 9:
				FlatCyanLightIJTheme.setup();
				break;
			case 10:
				FlatDarkPurpleIJTheme.setup();
				break;
			case 11:
				FlatDraculaContrastIJTheme.setup();
				break;
			case 12:
				FlatGradiantoDarkFuchsiaIJTheme.setup();
				break;
			case 13:
				FlatGradiantoDeepOceanIJTheme.setup();
				break;
			case 14:
				FlatGradiantoMidnightBlueIJTheme.setup();
				break;
			case 15:
				FlatGradiantoNatureGreenIJTheme.setup();
				break;
			case 16:
				FlatGrayIJTheme.setup();
				break;
			case 17:
				FlatGruvboxDarkHardIJTheme.setup();
				break;
			case 18:
				FlatHiberbeeDarkIJTheme.setup();
				break;
			case 19:
				FlatHighContrastIJTheme.setup();
				break;
			case 20:
				FlatNordIJTheme.setup();
				break;
			case 21:
				FlatSolarizedDarkIJTheme.setup();
				break;
			case 22:
				FlatMaterialOceanicContrastIJTheme.setup();
				break;
			case 23:
				FlatMaterialPalenightContrastIJTheme.setup();
				break;
			case 24:
				FlatMoonlightIJTheme.setup();
				break;
			case 25:
				FlatSolarizedLightIJTheme.setup();
				break;
			case 26:
				FlatGitHubContrastIJTheme.setup();
				break;
			default:
				// nothing
		}
	}
	
	// prüft, ob das theme dunkel ist (für die wahl des logos)
	private boolean isThemeDark(int index) {
		// Each case calls FlatLaf's static isLafDark through a subclass, so the answer reflects
		// the look and feel currently installed rather than the index; indices outside 0 to 26
		// give false.
		switch(index)
		{
			case 0:
				return FlatLightLaf.isLafDark();
			case 1:
				return FlatDarkLaf.isLafDark();
			case 2:
				return FlatIntelliJLaf.isLafDark();
			case 3:
				return FlatDraculaIJTheme.isLafDark();
			case 4:
				return FlatArcOrangeIJTheme.isLafDark();
			case 5:
				return FlatArcDarkIJTheme.isLafDark();
			case 6:
				return FlatArcDarkOrangeIJTheme.isLafDark();
			case 7:
				return FlatCarbonIJTheme.isLafDark();
			case 8:
				return FlatCobalt2IJTheme.isLafDark();
			case 9:
				return FlatCyanLightIJTheme.isLafDark();
			case 10:
				return FlatDarkPurpleIJTheme.isLafDark();
			case 11:
				return FlatDraculaContrastIJTheme.isLafDark();
			case 12:
				return FlatGradiantoDarkFuchsiaIJTheme.isLafDark();
			case 13:
				return FlatGradiantoDeepOceanIJTheme.isLafDark();
			case 14:
				return FlatGradiantoMidnightBlueIJTheme.isLafDark();
			case 15:
				return FlatGradiantoNatureGreenIJTheme.isLafDark();
			case 16:
				return FlatGrayIJTheme.isLafDark();
			case 17:
				return FlatGruvboxDarkHardIJTheme.isLafDark();
			case 18:
				return FlatHiberbeeDarkIJTheme.isLafDark();
			case 19:
				return FlatHighContrastIJTheme.isLafDark();
			case 20:
				return FlatNordIJTheme.isLafDark();
			case 21:
				return FlatSolarizedDarkIJTheme.isLafDark();
			case 22:
				return FlatMaterialOceanicContrastIJTheme.isLafDark();
			case 23:
				return FlatMaterialPalenightContrastIJTheme.isLafDark();
			case 24:
				return FlatMoonlightIJTheme.isLafDark();
			case 25:
				return FlatSolarizedLightIJTheme.isLafDark();
			case 26:
				return FlatGitHubContrastIJTheme.isLafDark();
			default:
				// nothing
		}
	return false;
	}
	
	/**
	 * Inner class so it can read the view buttons, terminliste and the default colours of the
	 * enclosing window; one instance is set per column and reused for every cell of it.
	 */
	class CellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(
		      JTable table,
		      Object value,
		      boolean isSelected,
		      boolean hasFocus,
		      int row, 
		      int column) {
		    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		    // The super call sets text and base colours; the border is replaced to hide the focus
		    // frame.
		    this.setBorder(noFocusBorder);

		    // Null cells, such as columns padded by the model, return before any colour rule runs.
		    if (value == null) {
		    	return this;
		    }
		    if(column == 0) {
			    // Three spaces indent the first visible column.
			    this.setText("   " + value);
		    }
		    if (isSelected) {
				this.setForeground(defForegroundSelected);
		    	
		    }
		    else {
				this.setForeground(defForeground);
		    }
		    
		    if (rdbtnTermine.isSelected()) {
		    	// Reads the composite id from the model row: "g12_7" gives carrier id "12" once
		    	// the "g" is stripped, and termin id "7".
		    	String ids = list.getModel().getValueAt(row, 0).toString();
				String[] idsa = ids.split("_");
				String kid = idsa[0];
				if (kid.startsWith("g")) {
					kid = kid.substring(1);
				}
				String tid = idsa[1];

		    	//ids value: traeger-id_termin-id
		    	Termin t = null;
		    	// Scans all of terminliste for every cell drawn; a termin matches only if both its
		    	// id and its carrier's id match, and the last match wins.
		    	for (Termin ter : terminliste.keySet()) {
		    		if (tid.equals("" + ter.getId()) && kid.equals("" + terminliste.get(ter).getID())) {
		    			t = ter;
		    		}
		    	}
		    	if (t != null && t instanceof EinzelTermin) {
		    		// Single termine without attendance are drawn grey.
		    		if (!((EinzelTermin) t).isAnwesend()) {
						this.setForeground(Color.GRAY);
		    		}
		    	}
		    }
		    // Status colours are checked after attendance, so a status value overrides the grey;
		    // the value must equal the status constant exactly, and Bezahlt keeps the colour set
		    // above.
		    if (value.equals(Termin.BEZAHLTSTATUS_NICHTVERRECHENBAR)) {
				this.setForeground(Color.GRAY);
		    }
		    if(value.equals(Termin.BEZAHLTSTATUS_BEZAHLT)) {
		    }
		    if (value.equals(Termin.BEZAHLTSTATUS_VERRECHNET)) {
		    	this.setForeground(Color.GREEN);
		    }
		    if (value.equals(Termin.BEZAHLTSTATUS_UNEINBRINGLICH)) {
		    	this.setForeground(Color.GRAY);
		    }
		    if (value.equals(Termin.BEZAHLTSTATUS_OFFEN)) {
		    	this.setForeground(Color.RED);
		    } 
		    // geburtstag heute: datum rot markieren
		    if (rdbtnClients.isSelected() && value.toString().length() == 10 && value.toString().contains("-")) {
		    	// A 10-character value with exactly two hyphens is taken as an ISO date such as
		    	// "1990-03-15"; moved to the current year, it turns red when it matches date. A 29
		    	// February moves to 28 February in a non-leap year, and text that fails to parse
		    	// is ignored.
		    	try {
		    		// value hat zwei bindestriche?
		    		if (value.toString().length() - value.toString().replaceAll("-", "").length() == 2) {
		    			LocalDate gebdatum = LocalDate.parse(value.toString());

		    			gebdatum = gebdatum.withYear(Calendar.getInstance().get(Calendar.YEAR));

		    			if (gebdatum.isEqual(date)) {
		    				this.setForeground(Color.RED);
		    			}
		    		}
				} catch (DateTimeParseException e) {
				}
		    }
		    
		    // The renderer itself is returned and reused for the next cell of its column.
		    return this;
		  }

		}
}
