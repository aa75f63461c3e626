package com.jallavex.dashboard.util.conversion;

/**
 * Writes values as SQL literals.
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
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}
}
