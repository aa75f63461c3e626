/*
 * Renders one Java value as SQL literal text, choosing the form by type. The branch order matters
 * because java.sql.Date, Time and Timestamp all extend java.util.Date.
 */
package com.jallavex.dashboard.util.conversion;

import java.math.BigDecimal;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes values as SQL literals: text quoted with doubled quotes, numbers as plain digits,
 * booleans as TRUE or FALSE, dates as DATE, TIME or TIMESTAMP literals.
 */
public class Conv2SQLString {

	private final String nullValue;

	/**
	 * @param nullValue the text written for a null value
	 */
	public Conv2SQLString(String nullValue) {
		this.nullValue = nullValue;
	}

	/**
	 * @param value a value, may be null
	 * @return its SQL literal
	 */
	public String getValue(Object value) {
		if (value == null) {
			return nullValue;
		}
		if (value instanceof BigDecimal) {
			// Plain form avoids exponent notation: a BigDecimal of 1E+3 is written as 1000.
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof Number) {
			return value.toString();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
		}
		// The subclasses are checked before Date, so a Timestamp falls to the last date branch and
		// keeps its milliseconds. All formats use the default time zone.
		if (value instanceof java.sql.Date) {
			return "DATE '" + new SimpleDateFormat("yyyy-MM-dd").format((Date) value) + "'";
		}
		if (value instanceof Time) {
			return "TIME '" + new SimpleDateFormat("HH:mm:ss").format((Date) value) + "'";
		}
		if (value instanceof Date) {
			return "TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format((Date) value) + "'";
		}
		// Any other value uses toString with single quotes doubled: it's becomes 'it''s'.
		return "'" + value.toString().replace("'", "''") + "'";
	}
}
