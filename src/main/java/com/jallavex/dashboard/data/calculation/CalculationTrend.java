/*
 * Compares each numeric value with the one fed just before it and reports "up", "down" or "stable"
 * as a string. The previous value is kept between calls in prevValue.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.db.value.ValueString;

import java.math.BigDecimal;

final class CalculationTrend extends CalculationSimple {

	private Value prevValue;
	private String value;

	@Override
	public void addValue(Value value) {
		// The first value after reset, or a non-numeric value on either side, yields a typed
		// string null.
		if (value == null || prevValue == null || !(value instanceof ValueDecimalNumber) || !(prevValue instanceof ValueDecimalNumber)) {
			this.value = null;
		} else {
			BigDecimal pValue = ((ValueDecimalNumber) prevValue).getDecimalValue();
			BigDecimal cValue = ((ValueDecimalNumber) value).getDecimalValue();
			// BigDecimal.compareTo returns exactly -1, 0 or 1 and ignores scale, so 2.0 after 2 is
			// "stable".
			switch (cValue.compareTo(pValue)) {
			case -1:
				this.value = "down";
				break;
			case 0:
				this.value = "stable";
				break;
			case 1:
				this.value = "up";
			}
		}
		// Stored even when null or non-numeric, so such a value also blocks the comparison on the
		// next call.
		prevValue = value;
	}

	@Override
	public Value getValue() {
		if (this.value == null) return ValueNull.STRING;
		return new ValueString(value);
	}

	@Override
	public void reset() {
		this.value = null;
		this.prevValue = null;
	}

}
