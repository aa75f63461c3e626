/*
 * Tracks the smallest decimal value seen since the last reset, skipping null and
 * non-ValueDecimalNumber input.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueNull;

import java.math.BigDecimal;

final class CalculationMin extends CalculationSimple {
	private BigDecimal calc;

	@Override
	public void addValue(Value value) {
		if (value == null) return;
		if (value instanceof ValueDecimalNumber) {
			BigDecimal ref = ((ValueDecimalNumber) value).getDecimalValue();
			// The first numeric value seeds calc and later ones replace it only when smaller, so
			// 5, 3, 7 leaves 3.
			calc = (calc == null ? ref : calc.min(ref));
		}
	}

	@Override
	public void reset() {
		calc = null;
	}

	@Override
	public Value getValue() {
		// No numeric value since reset yields a typed null rather than zero.
		if (calc == null) return ValueNull.BIG_DECIMAL;
		return new ValueBigDecimal(calc);
	}

}
