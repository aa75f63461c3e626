/*
 * A null that records its kind, so it still tells which type of column it came from. The
 * constructor is private, so the five constants are the only instances.
 */
package com.jallavex.dashboard.db.value;

/**
 * A SQL NULL of a given kind. Every null value equals every other null value.
 */
public final class ValueNull extends Value {

	private static final long serialVersionUID = 1L;

	/** Null number. */
	public static final ValueNull BIG_DECIMAL = new ValueNull(ValueType.BIG_DECIMAL);
	/** Null floating-point number. */
	public static final ValueNull DOUBLE = new ValueNull(ValueType.DOUBLE);
	/** Null text. */
	public static final ValueNull STRING = new ValueNull(ValueType.STRING);
	/** Null date and time. */
	public static final ValueNull DATETIME = new ValueNull(ValueType.DATETIME);
	/** Null of no known kind. */
	public static final ValueNull DEFAULT = new ValueNull(null);

	private final ValueType type;

	private ValueNull(ValueType type) {
		this.type = type;
	}

	@Override
	public Object getObject() {
		return null;
	}

	@Override
	public ValueType getType() {
		return type;
	}

	@Override
	public boolean equals(Object obj) {
		// The kind is ignored, so ValueNull.STRING equals ValueNull.DOUBLE; the hash is a constant
		// 0 to match.
		return obj instanceof ValueNull;
	}

	@Override
	public int hashCode() {
		return 0;
	}
}
