/*
 * Wraps one BigDecimal as is, keeping its scale; equality compares by value, so 1.0 equals 1.00,
 * while getObject still gives the scale held.
 */
package com.jallavex.dashboard.db.value;

import java.math.BigDecimal;

/**
 * An exact decimal value.
 */
public class ValueBigDecimal extends ValueDecimalNumber {

	private static final long serialVersionUID = 1L;

	private final BigDecimal value;

	public ValueBigDecimal(BigDecimal value) {
		this.value = value;
	}

	@Override
	public BigDecimal getDecimalValue() {
		return value;
	}

	@Override
	public Object getObject() {
		return value;
	}

	@Override
	public ValueType getType() {
		return ValueType.BIG_DECIMAL;
	}
}
