/*
 * Converts between date-picker text in yyyy-MM-dd form and Calendar values, and builds editable
 * pickers that use this conversion.
 */
package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.JFormattedTextField.AbstractFormatter;

import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

/**
 * Text of the date pickers: yyyy-MM-dd.
 */
public class DateFormatter extends AbstractFormatter {

	private static final long serialVersionUID = 1L;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public Object stringToValue(String text) throws ParseException {
		// Null or empty text stands for "no date" rather than causing a parse error.
		if (text == null || text.equals("")) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		// Text that SimpleDateFormat cannot parse raises its ParseException to the caller.
		c.setTime(format.parse(text));
		return c;
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		// Any value that is not a Calendar, including null, is shown as empty text.
		if (value instanceof Calendar) {
			return format.format(((Calendar) value).getTime());
		}
		return "";
	}

	/**
	 * A date picker with this formatter, its text set to datum (yyyy-MM-dd or "").
	 */
	public static JDatePickerImpl createDatePicker(String datum) {
		Properties p = new Properties();
		p.put("text.today", "Today");
		p.put("text.month", "Month");
		p.put("text.year", "Year");
		JDatePickerImpl datePicker = new JDatePickerImpl(new JDatePanelImpl(new UtilDateModel(), p), new DateFormatter());
		datePicker.setTextEditable(true);
		// The initial date goes in as plain text, so it should be in yyyy-MM-dd form or empty to
		// match what stringToValue parses.
		datePicker.getJFormattedTextField().setText(datum);
		return datePicker;
	}
}
