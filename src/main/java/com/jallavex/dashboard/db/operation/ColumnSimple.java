/*
 * Points at one input column by index; two simple columns are equal when the index is equal, and
 * never equal to another column kind.
 */
package com.jallavex.dashboard.db.operation;

import java.util.Objects;

/**
 * A result column copied from a column of the input row (0-based).
 */
public class ColumnSimple extends Column {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, the first input column.
	 */
	private int col;

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		ColumnSimple other = (ColumnSimple) obj;
		return col == other.col;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), col);
	}
}
