package ui;
import database.DBConnector;
import dataobjects.termintraeger.Gruppe;
import java.awt.Dialog;
import java.awt.Window;
import javax.swing.JDialog;
public class GroupOverviewWindow extends JDialog {
	private static final long serialVersionUID = 1L;
	public GroupOverviewWindow(Window owner, String message, Dialog.ModalityType type, DBConnector connector, Gruppe g, String preselectedterminid) { super(owner, message, type); }
}
