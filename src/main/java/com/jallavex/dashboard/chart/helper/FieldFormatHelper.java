/*
 * Turns cell values into text. A cell yields its first element's value and format. The pattern
 * falls back to the default pattern, then "{0}", and the locale falls back to the JVM default.
 * Interval patterns go to IntervalFormat, bare numbers to a NumberFormat limited to precision
 * decimals, and everything else to MessageFormat.
 */
package com.jallavex.dashboard.chart.helper;

import com.jallavex.dashboard.data.helper.NoDataHelper;
import com.jallavex.dashboard.util.IntervalFormat;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.chart.Cell;
import com.jallavex.dashboard.value.chart.ICellElt;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats the values of table cells with their message format patterns, for a locale.
 */
public class FieldFormatHelper {

	private final Locale locale;

	/** The number of decimals of the numbers formatted without a pattern. */
	private final int precision;

	/** The pattern of the values without one. */
	private final String defaultPattern;

	/**
	 * @param locale the locale of the formatted values
	 * @param precision the number of decimals of the numbers formatted without a pattern
	 * @param defaultPattern the pattern of the values without one
	 */
	public FieldFormatHelper(Locale locale, int precision, String defaultPattern) {
		this.locale = locale;
		this.precision = precision;
		this.defaultPattern = defaultPattern;
	}

	/**
	 * @param cell a table cell
	 * @return the text of the cell
	 */
	public String getFormattedValue(Cell cell) {
		// Only element 0 of the cell is used. A null cell or a missing element gives an empty
		// string instead of an exception.
		final ICellElt elt = cell == null ? null : TableFactory.getCellElt(cell, 0);
		if (elt == null) {
			return "";
		}
		return getFormattedValue(elt.getFormat(), NoDataHelper.removeNoDataMarker(elt.getValue()));
	}

	/**
	 * @param pattern the message format pattern
	 * @param value the value
	 * @return the formatted value
	 */
	public String getFormattedValue(String pattern, Object value) {
		if (value == null) {
			return "";
		}
		String p = pattern;
		if (p == null || p.trim().length() == 0) {
			// A null or blank pattern takes the default pattern. When that is null too, "{0}"
			// marks the value for the plain-number path below.
			p = defaultPattern == null ? "{0}" : defaultPattern;
		}
		final Locale l = locale == null ? Locale.getDefault() : locale;
		// Any pattern containing ",interval" is handled by IntervalFormat, whatever its other
		// content.
		if (p.indexOf(",interval") >= 0) {
			return new IntervalFormat(p, l).format(value);
		}
		// Only the exact pattern "{0}" with a Number gets this path. With precision 2, 3.14159
		// prints as "3.14" and 1234 as "1,234" in an English locale.
		if (value instanceof Number && "{0}".equals(p)) {
			final NumberFormat format = NumberFormat.getNumberInstance(l);
			format.setMaximumFractionDigits(precision);
			return format.format(value);
		}
		try {
			// MessageFormat throws IllegalArgumentException for a malformed pattern or a value of
			// the wrong type, such as a String under "{0,date}". The value's own toString is then
			// returned.
			return new MessageFormat(p, l).format(new Object[] {value});
		} catch (IllegalArgumentException e) {
			return value.toString();
		}
	}
}
