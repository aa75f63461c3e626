/*
 * Turns user text into a typed value for a DataType, choosing a parser by type. Numbers go through
 * the locale's DecimalFormat as BigDecimal and are then narrowed. Dates try a fixed list of
 * formats in order. Every parser must consume the whole text, or a ParseException is thrown.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.util.DataType;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses values typed in a locale: numbers with the locale's separators, dates in ISO form
 * (yyyy-MM-dd, with an optional HH:mm[:ss] time) or in the locale's short form, booleans as
 * true/false; any other type keeps the text.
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
	 * @return the value, null for an empty text
	 * @throws ParseException if the text is not a value of that type
	 */
	public Object parse(DataType dataType, String text) throws ParseException {
		// Blank text becomes null, except for types DataType.isChar accepts. Those types, when
		// they reach the default branch, get the untrimmed text back.
		if (text == null || (text.trim().length() == 0 && !DataType.isChar(dataType))) {
			return null;
		}
		String t = text.trim();
		switch (dataType) {
		case TINYINT:
		case SMALLINT:
		case INTEGER:
			try {
				// intValueExact rejects fractions and values outside the int range: "3.0" gives 3
				// but "3.5" fails. TINYINT and SMALLINT are checked against the int range too.
				return Integer.valueOf(parseNumber(t).intValueExact());
			} catch (ArithmeticException e) {
				throw new ParseException("Not an integer: " + text, 0);
			}
		case BIGINT:
			try {
				return Long.valueOf(parseNumber(t).longValueExact());
			} catch (ArithmeticException e) {
				throw new ParseException("Not an integer: " + text, 0);
			}
		case REAL:
		case FLOAT:
		case DOUBLE:
			// The exact BigDecimal is narrowed to double only here, so rounding happens once.
			return Double.valueOf(parseNumber(t).doubleValue());
		case NUMERIC:
		case DECIMAL:
		case GENERIC_NUMERIC:
			return parseNumber(t);
		case BIT:
		case BOOLEAN:
			if (!"true".equalsIgnoreCase(t) && !"false".equalsIgnoreCase(t)) {
				throw new ParseException("Not a boolean: " + text, 0);
			}
			// Case is ignored: "TRUE" gives true.
			return Boolean.valueOf(t);
		case DATE:
			return new java.sql.Date(parseDate(t).getTime());
		case TIME:
			// TIME accepts only the HH:mm:ss form, with no locale form.
			return new java.sql.Time(((Date) parse(t, new SimpleDateFormat("HH:mm:ss"))).getTime());
		case TIMESTAMP:
		case GENERIC_DATE:
			return new java.sql.Timestamp(parseDate(t).getTime());
		default:
			return text;
		}
	}

	private BigDecimal parseNumber(String text) throws ParseException {
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		// BigDecimal parsing keeps every digit. Separators follow the locale, so where the comma
		// is the decimal mark, "1.234,5" reads as 1234.5.
		format.setParseBigDecimal(true);
		try {
			return (BigDecimal) parse(text, format);
		} catch (ArithmeticException e) {
			throw new ParseException("Out of range: " + text, 0);
		}
	}

	private Date parseDate(String text) throws ParseException {
		DateFormat[] formats = { new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("yyyy-MM-dd HH:mm"),
				new SimpleDateFormat("yyyy-MM-dd"), DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale),
				DateFormat.getDateInstance(DateFormat.SHORT, locale) };
		// Formats are tried in order, and the first one that reads the whole text wins. With
		// leniency off, a day 30 in February fails every format.
		for (DateFormat format : formats) {
			format.setLenient(false);
			try {
				return (Date) parse(text, format);
			} catch (ParseException e) {
				// next format
			}
		}
		throw new ParseException("Not a date: " + text, 0);
	}

	/**
	 * Parses the whole text with the format.
	 */
	private static Object parse(String text, java.text.Format format) throws ParseException {
		ParsePosition pos = new ParsePosition(0);
		Object o = format.parseObject(text, pos);
		// A partial match fails: "12abc" read as a number stops after 2 and is rejected. The error
		// offset is the parser's error index or, if there is none, where it stopped.
		if (o == null || pos.getIndex() != text.length()) {
			throw new ParseException("Unparseable: " + text, pos.getErrorIndex() < 0 ? pos.getIndex() : pos.getErrorIndex());
		}
		return o;
	}
}
