package ui;
import database.DBConnector;
import dataobjects.termintraeger.Gruppe;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import javax.swing.JDialog;
public class NewGruppenTerminPopup extends JDialog {
	private static final long serialVersionUID = 1L;
	public NewGruppenTerminPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector, ArrayList<Gruppe> groups, Gruppe g) { super(owner, message, type); }
}
