/*
 * Holds only the ordered list of input steps; the factory turns each into an operator, all sharing
 * one connection, and wraps them in an OperatorUnion. Equality is order-sensitive, so the same
 * inputs in another order form a different plan.
 */
package com.jallavex.dashboard.db.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Gives the rows of each operation of the list, one after the other.
 */
public class OperationUnion extends Operation {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty by default, stored and returned without copying.
	 */
	private List<Operation> operationList = new ArrayList<Operation>();

	@Override
	public OperationType getType() {
		return OperationType.UNION;
	}

	public List<Operation> getOperationList() {
		return operationList;
	}

	public void setOperationList(List<Operation> operationList) {
		this.operationList = operationList;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		OperationUnion other = (OperationUnion) obj;
		return Objects.equals(operationList, other.operationList);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), operationList);
	}
}
