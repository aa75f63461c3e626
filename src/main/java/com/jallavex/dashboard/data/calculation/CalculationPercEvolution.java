/*
 * Turns a stream of numbers into the relative change of each value against the one fed just before
 * it, so the result reflects only the latest pair. The previous value is carried between calls in
 * prevValue.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueNull;

import java.math.BigDecimal;

final class CalculationPercEvolution extends CalculationSimple {

	private ValueBigDecimal prevValue;
	private ValueBigDecimal value;

	@Override
	public void addValue(Value value) {
		// The first value after reset, or a non-numeric value on either side, leaves no result.
		if (value == null || prevValue == null || !(value instanceof ValueDecimalNumber) || !(prevValue instanceof ValueDecimalNumber)) {
			this.value = null;
		} else {
			BigDecimal pValue = ((ValueDecimalNumber) prevValue).getDecimalValue();
			BigDecimal cValue = ((ValueDecimalNumber) value).getDecimalValue();
			// A zero previous value would divide by zero, so no result is kept; for 80 then 100
			// the result is (100 - 80) / 80 = 0.25.
			if (pValue.signum() != 0) {
				this.value = new ValueBigDecimal(cValue.subtract(pValue).divide(pValue, MATH_CONTEXT));
			} else {
				this.value = null;
			}
		}
		// A non-numeric value clears prevValue, so the next call again has nothing to compare
		// against.
		if (value instanceof ValueDecimalNumber) {
			prevValue = new ValueBigDecimal(((ValueDecimalNumber) value).getDecimalValue());
		} else {
			prevValue = null;
		}
	}

	@Override
	public Value getValue() {
		if (this.value == null) return ValueNull.BIG_DECIMAL;
		return value;
	}

	@Override
	public void reset() {
		this.value = null;
		this.prevValue = null;
	}
}
