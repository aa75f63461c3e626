/*
 * Adds up the decimal values fed in, exactly and starting from zero; null and non-numeric values
 * leave the total unchanged.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;

import java.math.BigDecimal;

final class CalculationSum extends CalculationSimple {

	private BigDecimal calc = BigDecimal.ZERO;

	@Override
	public void addValue(Value value) {
		if (value == null) return;
		if (value instanceof ValueDecimalNumber) {
			calc = calc.add(((ValueDecimalNumber) value).getDecimalValue());
		}
	}

	@Override
	public void reset() {
		calc = BigDecimal.ZERO;
	}

	@Override
	public Value getValue() {
		// An empty input yields 0 rather than a typed null, unlike the min and median aggregators.
		return new ValueBigDecimal(calc);
	}

}
