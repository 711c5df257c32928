package ui;
import database.DBConnector;
import java.awt.Dialog;
import java.awt.Window;
import javax.swing.JDialog;
public class NewGroupPopup extends JDialog {
	private static final long serialVersionUID = 1L;
	public NewGroupPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector) { super(owner, message, type); }
}
