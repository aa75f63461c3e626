/*
 * Holds a string; valueOf mirrors Value.valueOf(String), so a null input becomes the typed
 * ValueNull.STRING rather than a ValueString.
 */
package com.jallavex.dashboard.db.value;

/**
 * A text value.
 */
public class ValueString extends Value {

	private static final long serialVersionUID = 1L;

	private final String value;

	public ValueString(String value) {
		this.value = value;
	}

	/**
	 * Wraps a string; a null string gives the null string value.
	 */
	public static Value valueOf(String value) {
		return value == null ? ValueNull.STRING : new ValueString(value);
	}

	@Override
	public Object getObject() {
		return value;
	}

	@Override
	public ValueType getType() {
		return ValueType.STRING;
	}
}
