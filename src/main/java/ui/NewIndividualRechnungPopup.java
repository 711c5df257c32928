package ui;
import database.DBConnector;
import dataobjects.termin.EinzelTermin;
import dataobjects.termintraeger.Klient;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.JDialog;
public class NewIndividualRechnungPopup extends JDialog {
	private static final long serialVersionUID = 1L;
	public NewIndividualRechnungPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector, String anrede, String name, String strasse, String ort, boolean einzelklient, HashMap<Klient, ArrayList<EinzelTermin>> termineProKlient) { super(owner, message, type); }
	public NewIndividualRechnungPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector, HashMap<Klient, ArrayList<EinzelTermin>> termineProKlient) { super(owner, message, type); }
	public NewIndividualRechnungPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector) { super(owner, message, type); }
	public File showDialog() { return null; }
}
