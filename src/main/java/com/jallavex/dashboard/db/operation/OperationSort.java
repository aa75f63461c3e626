/*
 * Holds an input step, the ordered sort keys and a Collator; the factory gives the whole step, not
 * just the keys, to OperatorSort along with the input's operator. Equality compares the input, the
 * keys in order, and the collators by Collator.equals.
 */
package com.jallavex.dashboard.db.operation;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Sorts the rows of its input on the sort columns, text by the collator.
 */
public class OperationSort extends Operation {

	private static final long serialVersionUID = 1L;

	private Operation operation;
	/**
	 * Starts empty and is stored without copying; two sorts with the same keys in another order
	 * are unequal.
	 */
	private List<SortColumn> columnList = new ArrayList<SortColumn>();
	/**
	 * Null until set; Objects.equals then matches it only with another null collator.
	 */
	private Collator collator;

	@Override
	public OperationType getType() {
		return OperationType.SORT;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public List<SortColumn> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<SortColumn> columnList) {
		this.columnList = columnList;
	}

	public Collator getCollator() {
		return collator;
	}

	public void setCollator(Collator collator) {
		this.collator = collator;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		OperationSort other = (OperationSort) obj;
		return Objects.equals(operation, other.operation)
				&& Objects.equals(columnList, other.columnList)
				&& Objects.equals(collator, other.collator);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), operation, columnList, collator);
	}
}
