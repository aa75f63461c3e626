/*
 * Keeps the exact sum of squares of the decimal values fed in, skipping null and non-numeric
 * values.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;

import java.math.BigDecimal;

final class CalculationSumSquarred extends CalculationSimple {
	private BigDecimal calc = BigDecimal.ZERO;

	@Override
	public void addValue(Value value) {
		if (value == null) return;
		if (value instanceof ValueDecimalNumber) {
			BigDecimal bd = ((ValueDecimalNumber) value).getDecimalValue();
			// pow(2) is exact, so -3 and 2 give 9 + 4 = 13.
			calc = calc.add(bd.pow(2));
		}
	}

	@Override
	public void reset() {
		calc = BigDecimal.ZERO;
	}

	@Override
	public Value getValue() {
		// Returns 0 when nothing numeric was added since reset.
		return new ValueBigDecimal(calc);
	}
}
