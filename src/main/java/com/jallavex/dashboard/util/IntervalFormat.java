/*
 * Renders a number of seconds, minutes, hours or days as an optionally signed day count followed
 * by hh:mm:ss, reading the unit from the pattern on each call.
 */
package com.jallavex.dashboard.util;

import java.util.Locale;

/**
 * Formats a number of time units as an interval, following a pattern "{0,interval,u}" where u is
 * the unit of the number (s, m, h or d): 90061 seconds give "1d 01:01:01".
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
		if (!(value instanceof Number)) {
			return value == null ? "" : value.toString();
		}
		// the unit follows "interval,": s (default), m, h or d
		final int start = pattern == null ? -1 : pattern.indexOf("interval,");
		// "interval," is 9 characters long, so the unit is the character right after it. A null
		// pattern, no such text, nothing after the comma, or any letter other than m, h or d all
		// mean seconds.
		final char unit = start < 0 || start + 9 >= pattern.length() ? 's' : pattern.charAt(start + 9);
		long factor = 1;
		if (unit == 'm') {
			factor = 60;
		} else if (unit == 'h') {
			factor = 3600;
		} else if (unit == 'd') {
			factor = 86400;
		}
		// Everything is converted to whole seconds with rounding. Unit h with 1.5 gives 5400
		// seconds and "01:30:00"; -90 seconds give "-00:01:30".
		final long total = Math.round(((Number) value).doubleValue() * factor);
		final long seconds = Math.abs(total);
		final String time = String.format(locale == null ? Locale.getDefault() : locale, "%02d:%02d:%02d",
				Long.valueOf(seconds / 3600 % 24), Long.valueOf(seconds / 60 % 60), Long.valueOf(seconds % 60));
		return (total < 0 ? "-" : "") + (seconds >= 86400 ? seconds / 86400 + "d " : "") + time;
	}
}
