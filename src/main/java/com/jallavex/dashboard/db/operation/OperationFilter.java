/*
 * Pairs an input step with one calculated column used as the row test; AbstractOperator hands both
 * to an OperatorFilter. Equality compares the input tree and the calculation, including its nested
 * parameters.
 */
package com.jallavex.dashboard.db.operation;

import java.util.Objects;

/**
 * Keeps the rows of its input for which the boolean calculated column is true.
 */
public class OperationFilter extends Operation {

	private static final long serialVersionUID = 1L;

	private Operation operation;
	/**
	 * Null until set; the getter gives this very object, and the factory passes it on as is.
	 */
	private ColumnCalculated calculation;

	@Override
	public OperationType getType() {
		return OperationType.FILTER;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public ColumnCalculated getCalculation() {
		return calculation;
	}

	public void setCalculation(ColumnCalculated calculation) {
		this.calculation = calculation;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		OperationFilter other = (OperationFilter) obj;
		return Objects.equals(operation, other.operation)
				&& Objects.equals(calculation, other.calculation);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), operation, calculation);
	}
}
