/*
 * Keeps an average as a sum and a count so that its weight survives combining. The decimal is
 * computed on each read: 10 over 4 gives 2.5, and 10 over 3 gives 3.333333333333333 (16 digits,
 * DECIMAL64).
 */
package com.jallavex.dashboard.db.value;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * An average kept as its sum (numerator) and its count (denominator), so that averages can be
 * combined with their weight. Its decimal value is the quotient; a zero count gives zero.
 */
public class ValueAverage extends ValueDecimalNumber {

	private static final long serialVersionUID = 1L;

	private final ValueDecimalNumber numerator;
	private final ValueLong denominator;

	public ValueAverage(ValueDecimalNumber numerator, ValueLong denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
	}

	public ValueDecimalNumber getNumerator() {
		return numerator;
	}

	public ValueLong getDenominator() {
		return denominator;
	}

	@Override
	public BigDecimal getDecimalValue() {
		// Checked first because dividing by a zero BigDecimal throws ArithmeticException.
		if (denominator.getLong() == 0) {
			return BigDecimal.ZERO;
		}
		return numerator.getDecimalValue().divide(denominator.getDecimalValue(), MathContext.DECIMAL64);
	}

	@Override
	public Object getObject() {
		// The inherited equality compares these quotients, so 10 over 4 equals 5 over 2.
		return getDecimalValue();
	}

	@Override
	public ValueType getType() {
		return ValueType.BIG_DECIMAL;
	}
}
