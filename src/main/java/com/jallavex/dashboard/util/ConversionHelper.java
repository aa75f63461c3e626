package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.util.DataType;

import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts values to and from text in one of the program's formats: the database format, the XML
 * format, or a user's locale and time zone.
 */
public class ConversionHelper {

	/**
	 * The formats of the converters.
	 */
	private enum Format {
		/** The format of the repository database. */
		DB,
		/** The format of XML files. */
		XML,
		/** A user's format. */
		USER
	}

	private final Format format;
	private final Locale locale;
	private final TimeZone timeZone;
	private final boolean grouping;

	private ConversionHelper(Format format, Locale locale, TimeZone timeZone, boolean grouping) {
		this.format = format;
		this.locale = locale;
		this.timeZone = timeZone;
		this.grouping = grouping;
	}

	/**
	 * @return the converter of the format values are stored with in the repository database
	 */
	public static ConversionHelper getDBConverter() {
		return new ConversionHelper(Format.DB, null, null, false);
	}

	/**
	 * @return the converter of the format values are written with in XML files
	 */
	public static ConversionHelper getXMLConverter() {
		return new ConversionHelper(Format.XML, null, null, false);
	}

	/**
	 * @param locale the user's locale
	 * @param timeZone the user's time zone, or null for the default one
	 * @param grouping true to group the digits of numbers
	 * @return the converter of a user's format
	 */
	public static ConversionHelper getConverter(Locale locale, TimeZone timeZone, boolean grouping) {
		return new ConversionHelper(Format.USER, locale, timeZone, grouping);
	}

	/**
	 * @param value a value (number, date, string, array of values...)
	 * @return its text in this format
	 */
	public String format(Object value) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @param values values
	 * @return the text of each value in this format
	 */
	public String[] format(Object[] values) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @param dataType the type of the value
	 * @param text the text of a value in this format
	 * @return the value
	 * @throws ParseException if the text is not a value of that type
	 */
	public Object parse(DataType dataType, String text) throws ParseException {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @param dataType a data type
	 * @param value a value
	 * @return the value converted to the Java class of the data type
	 */
	public Object fix(DataType dataType, Object value) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}
}
