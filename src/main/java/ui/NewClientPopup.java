package ui;
import database.DBConnector;
import java.awt.Dialog;
import java.awt.Window;
import javax.swing.JDialog;
public class NewClientPopup extends JDialog {
	private static final long serialVersionUID = 1L;
	public NewClientPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector) { super(owner, message, type); }
}
