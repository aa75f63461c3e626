/*
 * Holds the two input steps of a join and nothing else, no condition or column list. Equality
 * compares both inputs in their roles, so swapping them gives a different, unequal plan.
 */
package com.jallavex.dashboard.db.operation;

import java.util.Objects;

/**
 * Joins the rows of two operations.
 */
public class OperationJoin extends Operation {

	private static final long serialVersionUID = 1L;

	private Operation operation;
	/**
	 * Null until set; equality and hash accept null for either input.
	 */
	private Operation operationToJoin;

	@Override
	public OperationType getType() {
		return OperationType.JOIN;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public Operation getOperationToJoin() {
		return operationToJoin;
	}

	public void setOperationToJoin(Operation operationToJoin) {
		this.operationToJoin = operationToJoin;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		OperationJoin other = (OperationJoin) obj;
		return Objects.equals(operation, other.operation)
				&& Objects.equals(operationToJoin, other.operationToJoin);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), operation, operationToJoin);
	}
}
