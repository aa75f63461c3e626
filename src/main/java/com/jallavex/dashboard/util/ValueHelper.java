package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.util.DataType;

import java.text.ParseException;
import java.util.Locale;

/**
 * Parses values typed in a locale.
 */
public class ValueHelper {

	private final Locale locale;

	private ValueHelper(Locale locale) {
		this.locale = locale;
	}

	/**
	 * @param locale the locale of the texts
	 * @return a helper for that locale
	 */
	public static ValueHelper getInstance(Locale locale) {
		return new ValueHelper(locale);
	}

	/**
	 * @param dataType the type of the value
	 * @param text the text of a value
	 * @return the value
	 * @throws ParseException if the text is not a value of that type
	 */
	public Object parse(DataType dataType, String text) throws ParseException {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}
}
