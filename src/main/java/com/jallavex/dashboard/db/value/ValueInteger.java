/*
 * Holds an int; its decimal form has scale 0, and getLong returns it exactly.
 */
package com.jallavex.dashboard.db.value;

import java.math.BigDecimal;

/**
 * An int value.
 */
public class ValueInteger extends ValueDecimalNumber {

	private static final long serialVersionUID = 1L;

	private final int value;

	public ValueInteger(int value) {
		this.value = value;
	}

	public static ValueInteger valueOf(int value) {
		// Makes a new instance on each call; equality is by value, so instances need not be
		// shared.
		return new ValueInteger(value);
	}

	@Override
	public BigDecimal getDecimalValue() {
		return BigDecimal.valueOf(value);
	}

	@Override
	public long getLong() {
		return value;
	}

	@Override
	public Object getObject() {
		return Integer.valueOf(value);
	}

	@Override
	public ValueType getType() {
		return ValueType.INTEGER;
	}
}
