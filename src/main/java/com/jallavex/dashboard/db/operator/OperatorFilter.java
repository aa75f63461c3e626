/*
 * Passes through the input rows whose condition, evaluated by OperatorCalculate.evaluate on the
 * input row, gives Boolean.TRUE. next loops past the rejected rows, so a single call may read many
 * input rows, and getRow returns the input's own array.
 */
package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.db.operation.ColumnCalculated;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;

/**
 * Keeps the rows of its input for which the boolean calculated column is true (a null result
 * drops the row).
 */
public class OperatorFilter extends AbstractOperator {

	private final ColumnCalculated calculation;
	private final Operator input;
	private Value[] row;

	public OperatorFilter(ColumnCalculated calculation, Operator input) {
		this.calculation = calculation;
		this.input = input;
	}

	@Override
	public void init() throws DashboardException {
		input.init();
	}

	@Override
	public boolean next() throws DashboardException {
		while (input.next()) {
			row = input.getRow();
			// Comparing with Boolean.TRUE.equals treats null, false and any non-Boolean result
			// alike as a rejected row.
			if (Boolean.TRUE.equals(Value.getObject(OperatorCalculate.evaluate(calculation, row)))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Value[] getRow() {
		return row;
	}

	@Override
	public boolean isIgnoredData() {
		return input.isIgnoredData();
	}

	@Override
	public void close() {
		input.close();
	}
}
