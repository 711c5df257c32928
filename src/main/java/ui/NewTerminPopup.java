package ui;
import database.DBConnector;
import dataobjects.termintraeger.Klient;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import javax.swing.JDialog;
public class NewTerminPopup extends JDialog {
	private static final long serialVersionUID = 1L;
	public NewTerminPopup(Window owner, String message, Dialog.ModalityType type, DBConnector connector, ArrayList<Klient> clients, Klient k) { super(owner, message, type); }

	/**
	 * The Stundensatz rule of NewEinnahmeAusgabePopup: digits with at most one comma, which must
	 * be followed by one or two decimals ("60", "45,50").
	 */
	public static boolean isStundensatzKorrekt(String satz) {
		int komma = satz.indexOf(',');
		return !satz.equals("") && satz.matches("[0-9]*,?[0-9]*") && (komma == -1 || komma == satz.length() - 2 || komma == satz.length() - 3);
	}
}
