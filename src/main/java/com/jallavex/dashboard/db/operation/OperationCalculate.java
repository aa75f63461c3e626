/*
 * Holds an input step and an ordered list of Column descriptions; AbstractOperator builds an
 * OperatorCalculate from the list and the input's operator. Equality recurses through the input
 * tree and compares the columns in order.
 */
package com.jallavex.dashboard.db.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Replaces each row of its input by the given columns.
 */
public class OperationCalculate extends Operation {

	private static final long serialVersionUID = 1L;

	private Operation operation;
	/**
	 * Starts empty and is stored and returned without copying, so edits through the getter change
	 * this step and its hash.
	 */
	private List<Column> columnList = new ArrayList<Column>();

	@Override
	public OperationType getType() {
		return OperationType.CALCULATE;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public List<Column> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<Column> columnList) {
		this.columnList = columnList;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		OperationCalculate other = (OperationCalculate) obj;
		return Objects.equals(operation, other.operation)
				&& Objects.equals(columnList, other.columnList);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), operation, columnList);
	}
}
