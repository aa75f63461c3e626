package com.jallavex.dashboard.util;

import java.util.Locale;

/**
 * Formats a number of time units as an interval, following a pattern "{0,interval,...}".
 */
public class IntervalFormat {

	private final String pattern;
	private final Locale locale;

	/**
	 * @param pattern the interval pattern
	 * @param locale the locale of the text
	 */
	public IntervalFormat(String pattern, Locale locale) {
		this.pattern = pattern;
		this.locale = locale;
	}

	/**
	 * @param value a number
	 * @return the interval text
	 */
	public String format(Object value) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}
}
