/*
 * Pairs a numerator with a FractionPart denominator held by reference, so several fractions can
 * divide by one running sum; the ratio itself is not computed here.
 */
package com.jallavex.dashboard.value.util;

import com.jallavex.dashboard.db.value.ValueBigDecimal;

import java.io.Serializable;

/**
 * A numerator over a denominator part that may be shared with other fractions.
 */
public class Fraction implements Serializable {
	private static final long serialVersionUID = 1L;

	private ValueBigDecimal numerator;
	private FractionPart denominator;

	/**
	 * @param numerator the numerator
	 * @param denominator the shared denominator part
	 */
	public Fraction(ValueBigDecimal numerator, FractionPart denominator) {
		this.numerator = numerator;
		// Kept by reference: every add on the part changes the denominator seen by all fractions
		// holding it.
		this.denominator = denominator;
	}

	/**
	 * @return the numerator
	 */
	public ValueBigDecimal getNumerator() {
		return numerator;
	}

	/**
	 * @return the denominator
	 */
	public FractionPart getDenominator() {
		return denominator;
	}
}
