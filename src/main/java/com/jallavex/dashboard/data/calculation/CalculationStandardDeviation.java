/*
 * Accumulates count, sum and sum of squares of the decimal values fed in and derives the sample
 * standard deviation on demand, as the square root of the sample variance taken in double
 * precision. Null and non-numeric input is skipped.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueDouble;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.math.BigDecimal;

final class CalculationStandardDeviation extends CalculationSimple {
	/**
	 * Running totals stay exact in BigDecimal; only the final division is rounded to MATH_CONTEXT.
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
		// One value or none has no sample deviation, and the divisor n(n - 1) would be zero.
		if (count.longValue() <= 1) return ValueNull.BIG_DECIMAL;

		// Sample variance (nΣx² - (Σx)²) / (n(n - 1)); for 1, 2, 3 this is (3·14 - 36) / 6 = 1.
		BigDecimal bd = sumSquarred.multiply(count).subtract(sum.pow(2)).divide(count.multiply(count.subtract(BigDecimal.ONE)), MATH_CONTEXT);
		// The root is taken on a double, so the result is a ValueDouble; for 1, 2, 3 the variance
		// 1 gives 1.0.
		return new ValueDouble(Math.sqrt(bd.doubleValue()));
	}

	@Override
	public void reset() {
		sum =  BigDecimal.ZERO;
		sumSquarred =  BigDecimal.ZERO;
		count = BigDecimal.ZERO;

	}
}
