/*
 * Divides a numerator by a denominator part that is read at each call, so every fraction sharing
 * that part follows later additions. For example, 3 over a part of 12 gives 0.25; after 12 more is
 * added through any sharer, it gives 0.125.
 */
package com.jallavex.dashboard.db.value;

import com.jallavex.dashboard.value.util.Fraction;
import com.jallavex.dashboard.value.util.FractionPart;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * A numerator over a denominator part that may be shared by several fractions (for example every
 * value of a column over the column total). Denominators added through any fraction sharing the
 * part count for all of them. Its decimal value is the quotient; a zero denominator gives zero.
 */
public class ValueFraction extends ValueDecimalNumber {

	private static final long serialVersionUID = 1L;

	private final BigDecimal numerator;
	private final FractionPart denominator;

	public ValueFraction(BigDecimal numerator, FractionPart denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
	}

	/**
	 * Adds a value to the shared denominator part.
	 */
	public void addDenominator(ValueDecimalNumber value) {
		denominator.add(value.getDecimalValue());
	}

	/**
	 * Gives the numerator.
	 */
	public BigDecimal getBigDecimal() {
		return numerator;
	}

	/**
	 * Gives the fraction itself: numerator and shared denominator part.
	 */
	public Fraction getNumber() {
		// The new Fraction is given the same part object that this fraction reads.
		return new Fraction(new ValueBigDecimal(numerator), denominator);
	}

	@Override
	public BigDecimal getDecimalValue() {
		BigDecimal d = denominator.getValue();
		// A part with no value yet, or with a zero total, gives zero instead of a division error.
		if (d == null || d.signum() == 0) {
			return BigDecimal.ZERO;
		}
		return numerator.divide(d, MathContext.DECIMAL64);
	}

	@Override
	public Object getObject() {
		// Equality and hash are taken from this current quotient, so they change as the shared
		// part grows.
		return getDecimalValue();
	}

	@Override
	public ValueType getType() {
		return ValueType.BIG_DECIMAL;
	}
}
