/*
 * Holds a double and replaces the decimal equality with the rules of Double.
 */
package com.jallavex.dashboard.db.value;

import java.math.BigDecimal;

/**
 * A floating-point value. Infinite and NaN values have no decimal form: getDecimalValue throws
 * NumberFormatException for them.
 */
public class ValueDouble extends ValueDecimalNumber {

	private static final long serialVersionUID = 1L;

	private final double value;

	public ValueDouble(double value) {
		this.value = value;
	}

	@Override
	public BigDecimal getDecimalValue() {
		// BigDecimal.valueOf goes through Double.toString, so 0.1 gives 0.1 rather than its binary
		// expansion.
		return BigDecimal.valueOf(value);
	}

	@Override
	public long getLong() {
		// The cast truncates toward zero; NaN gives 0, and the infinities give Long.MIN_VALUE or
		// Long.MAX_VALUE.
		return (long) value;
	}

	@Override
	public Object getObject() {
		return Double.valueOf(value);
	}

	@Override
	public ValueType getType() {
		return ValueType.DOUBLE;
	}

	@Override
	public boolean equals(Object obj) {
		// Double.compare makes NaN equal to NaN and 0.0 different from -0.0.
		return obj instanceof ValueDouble && Double.compare(value, ((ValueDouble) obj).value) == 0;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(value).hashCode();
	}
}
