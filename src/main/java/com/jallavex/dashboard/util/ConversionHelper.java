/*
 * Converts values between Java objects and text in three forms chosen by the static factories: the
 * fixed database and XML forms, and a user's form built from a locale, an optional time zone and
 * digit grouping. Formatting branches on the runtime class of the value, and arrays become their
 * elements' texts joined by ", ". Parsing in the fixed forms happens here and hands its result to
 * fix. fix in turn parses strings, so parse and fix call each other. Instances hold only final
 * fields, and every date or number format is made afresh on each call.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.util.DataType;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts values to and from text in one of the program's formats: the database format
 * (yyyy-MM-dd HH:mm:ss.SSS dates, plain numbers), the XML format (the same with a T between date
 * and time), or a user's locale and time zone. Arrays are written as their values separated by
 * ", ".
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

	/**
	 * Selects which branch of getDateFormat, format and parse applies; locale, time zone and
	 * grouping are read only for USER.
	 */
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
	 * Picks the format by the value's class. For USER, a java.sql.Date shows only the date, a
	 * java.sql.Time only the time, and any other Date (Timestamp included) shows both, all in the
	 * locale's SHORT style. The DB and XML patterns always write milliseconds.
	 */
	private DateFormat getDateFormat(Object date) {
		DateFormat df;
		if (format == Format.USER) {
			if (date instanceof java.sql.Date) {
				df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
			} else if (date instanceof java.sql.Time) {
				df = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
			} else {
				df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
			}
			// Without a time zone the DateFormat keeps the JVM's default one; the DB and XML
			// formats never set a zone.
			if (timeZone != null) {
				df.setTimeZone(timeZone);
			}
		} else {
			df = new SimpleDateFormat(format == Format.XML ? "yyyy-MM-dd'T'HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss.SSS");
		}
		return df;
	}

	/**
	 * @param value a value (number, date, string, array of values...)
	 * @return its text in this format, "" for null
	 */
	public String format(Object value) {
		if (value == null) {
			return "";
		}
		// Arrays are checked before every other case, and each element goes through format(Object)
		// again, so nested arrays are flattened into the same comma-separated text and null
		// elements give empty texts.
		if (value instanceof Object[]) {
			StringBuilder sb = new StringBuilder();
			for (String s : format((Object[]) value)) {
				sb.append(sb.length() == 0 ? "" : ", ").append(s);
			}
			return sb.toString();
		}
		if (value instanceof Date) {
			return getDateFormat(value).format((Date) value);
		}
		// Only the USER format localizes numbers. 340 fraction digits stops a value from being cut
		// to NumberFormat's default of three, so 0.123456 prints in full instead of as 0.123.
		if (value instanceof Number && format == Format.USER) {
			NumberFormat nf = NumberFormat.getNumberInstance(locale);
			nf.setGroupingUsed(grouping);
			nf.setMaximumFractionDigits(340);
			return nf.format(value);
		}
		// In the fixed formats a BigDecimal is written without an exponent, so 1E+3 gives 1000;
		// other values fall back to toString.
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		return value.toString();
	}

	/**
	 * @param values values
	 * @return the text of each value in this format
	 */
	public String[] format(Object[] values) {
		// Each element is formatted on its own through format(Object); a null array throws
		// NullPointerException at values.length.
		String[] texts = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			texts[i] = format(values[i]);
		}
		return texts;
	}

	/**
	 * @param dataType the type of the value
	 * @param text the text of a value in this format
	 * @return the value, null for a null or empty text (but for text types)
	 * @throws ParseException if the text is not a value of that type
	 */
	public Object parse(DataType dataType, String text) throws ParseException {
		if (format == Format.USER) {
			// The user format is parsed by ValueHelper for the same locale; everything below
			// covers only DB and XML texts.
			return ValueHelper.getInstance(locale).parse(dataType, text);
		}
		// Blank text becomes null, except for character types, which get the text back unchanged,
		// blanks included.
		if (text == null || (text.trim().length() == 0 && !DataType.isChar(dataType))) {
			return null;
		}
		if (DataType.isDate(dataType) || dataType == DataType.TIME) {
			// Replacing T with a space lets XML texts match the same patterns as database texts.
			String t = text.trim().replace('T', ' ');
			String[] patterns = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm:ss" };
			for (String pattern : patterns) {
				SimpleDateFormat sdf = new SimpleDateFormat(pattern);
				sdf.setLenient(false);
				java.text.ParsePosition pos = new java.text.ParsePosition(0);
				Date d = sdf.parse(t, pos);
				// Lenient parsing is off, the patterns go from longest to shortest, and a pattern
				// counts only if it consumes the whole trimmed text. So "12:30:00" fails the three
				// date patterns, because the year reads 12 and then ':' is not '-', and is taken
				// by HH:mm:ss.
				if (d != null && pos.getIndex() == t.length()) {
					return fix(dataType, d);
				}
			}
			throw new ParseException("Not a date: " + text, 0);
		}
		if (DataType.isNumeric(dataType)) {
			try {
				// The number is kept exact as a BigDecimal, and fix narrows it to the type's
				// class, e.g. "42" for INTEGER becomes Integer 42; a malformed number surfaces as
				// ParseException at offset 0.
				return fix(dataType, new BigDecimal(text.trim()));
			} catch (NumberFormatException e) {
				throw new ParseException("Not a number: " + text, 0);
			}
		}
		if (dataType == DataType.BOOLEAN || dataType == DataType.BIT) {
			// Boolean.valueOf gives true only for "true" in any letter case; every other text,
			// such as "1" or "yes", gives false.
			return Boolean.valueOf(text.trim());
		}
		// Any other type, character types included, gets the text back untrimmed.
		return text;
	}

	/**
	 * @param dataType a data type
	 * @param value a value
	 * @return the value converted to the Java class of the data type (Integer, Long, Double,
	 *         BigDecimal, Boolean, String, java.sql dates), or the value itself when it cannot be
	 */
	public Object fix(DataType dataType, Object value) {
		// A null value or a null type comes back as it is.
		if (value == null || dataType == null) {
			return value;
		}
		try {
			// A string for a type that is neither character nor generic is parsed first, and the
			// result is returned as parse gives it, so a blank string becomes null. If parsing
			// fails, the string is returned untouched instead of raising.
			if (value instanceof String && !DataType.isChar(dataType) && !DataType.isGeneric(dataType)) {
				return parse(dataType, (String) value);
			}
		} catch (ParseException e) {
			return value;
		}
		switch (dataType) {
		case TINYINT:
		case SMALLINT:
		case INTEGER:
			// Integer types narrow by intValue, dropping the fraction: BigDecimal 3.7 gives
			// Integer 3. Values that are not numbers pass through.
			return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : value;
		case BIGINT:
			return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : value;
		case REAL:
		case FLOAT:
		case DOUBLE:
			return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : value;
		case NUMERIC:
		case DECIMAL:
			// Going through toString keeps the decimal text: Double 0.1 gives BigDecimal 0.1, not
			// the long binary expansion that new BigDecimal(double) would give. A BigDecimal is
			// returned as it is.
			return value instanceof Number && !(value instanceof BigDecimal) ? new BigDecimal(value.toString()) : value;
		case DATE:
			// Dates are rewrapped in the java.sql class of the type with the same millisecond
			// time, which lets getDateFormat pick the matching user style later.
			return value instanceof Date ? new java.sql.Date(((Date) value).getTime()) : value;
		case TIME:
			return value instanceof Date ? new java.sql.Time(((Date) value).getTime()) : value;
		case TIMESTAMP:
			return value instanceof Date ? new java.sql.Timestamp(((Date) value).getTime()) : value;
		case CHAR:
		case VARCHAR:
		case LONGVARCHAR:
			// Arrays are kept for character types; every other value becomes its toString text.
			return value instanceof Object[] ? value : value.toString();
		default:
			return value;
		}
	}
}
