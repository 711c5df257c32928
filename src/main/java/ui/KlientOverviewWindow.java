package ui;
import database.DBConnector;
import dataobjects.termintraeger.Klient;
import java.awt.Dialog;
import java.awt.Window;
import javax.swing.JDialog;
public class KlientOverviewWindow extends JDialog {
	private static final long serialVersionUID = 1L;
	public KlientOverviewWindow(Window owner, String message, Dialog.ModalityType type, DBConnector connector, Klient k, String preselectedterminid) { super(owner, message, type); }
}
