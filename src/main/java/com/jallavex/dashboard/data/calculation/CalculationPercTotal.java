/*
 * Wraps each numeric value in a ValueFraction built with the same FractionPart instance held in
 * denominateur, then passes the value to that fraction's addDenominator. Non-numeric or null input
 * clears the current result.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueFraction;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.value.util.FractionPart;

final class CalculationPercTotal extends CalculationSimple {

	private FractionPart denominateur;
	private ValueFraction value;

	@Override
	public void addValue(Value value) {
		if (value != null && value instanceof ValueDecimalNumber) {
			ValueDecimalNumber numValue = (ValueDecimalNumber) value;
			// Created on the first numeric value and dropped by reset, so each run after a reset
			// starts with a new FractionPart.
			if (denominateur == null) {
				denominateur = new FractionPart();
			}
			ValueFraction fraction = new ValueFraction(numValue.getDecimalValue(), denominateur);
			fraction.addDenominator(numValue);
			this.value = fraction;
		} else {
			this.value = null;
		}
	}

	@Override
	public Value getValue() {
		if (value == null) return ValueNull.BIG_DECIMAL;
		return value;
	}

	@Override
	public void reset() {
		// Only the denominator is cleared; value keeps the last fraction until the next addValue.
		denominateur = null;
	}

}
