package utils;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table that shows no header.
 */
public class HeaderlessTable extends JTable {

	private static final long serialVersionUID = 1L;

	public HeaderlessTable(TableModel model) {
		super(model);
		setTableHeader(null);
	}
}
