/*
 * Holds a long; getLong returns it exactly instead of passing through BigDecimal, and its decimal
 * form has scale 0.
 */
package com.jallavex.dashboard.db.value;

import java.math.BigDecimal;

/**
 * A long value.
 */
public class ValueLong extends ValueDecimalNumber {

	private static final long serialVersionUID = 1L;

	private final long value;

	public ValueLong(long value) {
		this.value = value;
	}

	public static ValueLong valueOf(long value) {
		// Makes a new instance on each call; equality is by value, so instances need not be
		// shared.
		return new ValueLong(value);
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
		return Long.valueOf(value);
	}

	@Override
	public ValueType getType() {
		return ValueType.LONG;
	}
}
