/*
 * One entry of OperationSort's key list, holding a column index and a SortOrder. Two keys are
 * equal when both the index and the order match, and the hash mixes in the class name as the plan
 * steps do.
 */
package com.jallavex.dashboard.db.operation;

import com.jallavex.dashboard.value.data.SortOrder;

import java.io.Serializable;
import java.util.Objects;

/**
 * One sort key: a column of the row (0-based) and its order.
 */
public class SortColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0; sortOrder starts null and is compared with the null-safe Objects.equals.
	 */
	private int col;
	private SortOrder sortOrder;

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		SortColumn other = (SortColumn) obj;
		return col == other.col
				&& Objects.equals(sortOrder, other.sortOrder);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), col, sortOrder);
	}
}
