/*
 * Base of the values readable as a BigDecimal: getLong, equality and hash are all derived from
 * getDecimalValue, which is the only method subclasses must supply.
 */
package com.jallavex.dashboard.db.value;

import java.math.BigDecimal;

/**
 * A numeric value that can be read as a BigDecimal. Two decimal numbers of the same class are
 * equal when their values compare equal, whatever their scale.
 */
public abstract class ValueDecimalNumber extends ValueNumber {

	private static final long serialVersionUID = 1L;

	/**
	 * Gives the value as a BigDecimal.
	 */
	public abstract BigDecimal getDecimalValue();

	@Override
	public long getLong() {
		// Drops the fraction, so 2.9 gives 2 and -2.9 gives -2.
		return getDecimalValue().longValue();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		return getDecimalValue().compareTo(((ValueDecimalNumber) obj).getDecimalValue()) == 0;
	}

	@Override
	public int hashCode() {
		BigDecimal d = getDecimalValue();
		// Zeros of any scale hash to 0, and stripping trailing zeros makes 1.0 and 1.00 hash
		// alike, matching the compareTo equality.
		return d.signum() == 0 ? 0 : d.stripTrailingZeros().hashCode();
	}
}
