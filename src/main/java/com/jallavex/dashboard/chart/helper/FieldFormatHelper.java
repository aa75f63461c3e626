package com.jallavex.dashboard.chart.helper;

import com.jallavex.dashboard.value.chart.Cell;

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
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}

	/**
	 * @param pattern the message format pattern
	 * @param value the value
	 * @return the formatted value
	 */
	public String getFormattedValue(String pattern, Object value) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}
}
