/*
 * Keeps the smallest and largest decimal value fed in and reports their midpoint, (min + max) / 2
 * rounded to MATH_CONTEXT. Null and values that are not ValueDecimalNumber are skipped, and reset
 * clears both bounds.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.math.BigDecimal;

final class CalculationMedian extends CalculationSimple {

	private BigDecimal min;
	private BigDecimal max;

	@Override
	public void addValue(Value value) throws DashboardException {
		if (value == null) return;
		if (value instanceof ValueDecimalNumber) {
			BigDecimal ref = ((ValueDecimalNumber) value).getDecimalValue();
			min = (min == null ? ref : min.min(ref));
			max = (max == null ? ref : max.max(ref));
		}
	}

	@Override
	public Value getValue() {
		// With no numeric input since reset both bounds are null and a typed null is returned;
		// with 4 and 10 the result is (4 + 10) / 2 = 7.
		if (min == null || max == null) return ValueNull.BIG_DECIMAL;
		return new ValueBigDecimal(min.add(max).divide(BigDecimal.valueOf(2), MATH_CONTEXT));
	}

	@Override
	public void reset() {
		max = null;
		min = null;
	}

}
