/*
 * Running BigDecimal sum used as a shared denominator; it stays null until the first non-null
 * value is added.
 */
package com.jallavex.dashboard.value.util;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A denominator shared by several fractions: the sum of the values added to it.
 */
public class FractionPart implements Serializable {
	private static final long serialVersionUID = 1L;

	private BigDecimal value;

	/**
	 * Adds a value to the sum; a null value is ignored.
	 * @param v the value to add
	 */
	public void add(BigDecimal v) {
		if (v != null) {
			// The first value is kept as is and later ones are summed, so add(2), add(null),
			// add(3) leaves 5.
			value = value == null ? v : value.add(v);
		}
	}

	/**
	 * @return the sum, or null if nothing was added
	 */
	public BigDecimal getValue() {
		return value;
	}
}
