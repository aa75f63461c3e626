/*
 * Accumulates count, sum and sum of squares of the decimal values fed in and returns the sample
 * variance computed from them, rounded to MATH_CONTEXT. Null and non-numeric input is skipped.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.math.BigDecimal;

final class CalculationVariance extends CalculationSimple {
	/**
	 * Kept exact as BigDecimal so that only the final division rounds.
	 */
	private BigDecimal sum = BigDecimal.ZERO;
	private BigDecimal sumSquarred = BigDecimal.ZERO;
	private BigDecimal count = BigDecimal.ZERO;

	@Override
	public void addValue(Value value) throws DashboardException {
		if (value == null) return;
		if (value instanceof ValueDecimalNumber) {
			BigDecimal d = ((ValueDecimalNumber)value).getDecimalValue();
			sum = sum.add(d);
			sumSquarred = sumSquarred.add(d.pow(2));
			count = count.add(BigDecimal.ONE);
		}
	}

	@Override
	public Value getValue() {
		// With fewer than two values the divisor n(n - 1) is zero, so a typed null is returned
		// instead.
		if (count.longValue() <= 1) return ValueNull.BIG_DECIMAL;
		// (nΣx² - (Σx)²) / (n(n - 1)); for 1, 2, 3 this is (3·14 - 36) / 6 = 1.
		return new ValueBigDecimal(sumSquarred.multiply(count).subtract(sum.pow(2)).divide(count.multiply(count.subtract(BigDecimal.ONE)), MATH_CONTEXT));
	}

	@Override
	public void reset() {
		// Reset to zero rather than null, since getValue reads count without a null check.
		sum =  BigDecimal.ZERO;
		sumSquarred =  BigDecimal.ZERO;
		count = BigDecimal.ZERO;

	}
}
