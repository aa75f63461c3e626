/*
 * A boolean value whose constructor is private, so TRUE and FALSE are the only instances; equality
 * still compares the Boolean objects through Value.equals.
 */
package com.jallavex.dashboard.db.value;

/**
 * A boolean value; use the two constants.
 */
public final class ValueBoolean extends Value {

	private static final long serialVersionUID = 1L;

	/** True. */
	public static final ValueBoolean TRUE = new ValueBoolean(true);
	/** False. */
	public static final ValueBoolean FALSE = new ValueBoolean(false);

	private final boolean value;

	private ValueBoolean(boolean value) {
		this.value = value;
	}

	@Override
	public Object getObject() {
		return Boolean.valueOf(value);
	}

	@Override
	public ValueType getType() {
		return ValueType.BOOLEAN;
	}
}
