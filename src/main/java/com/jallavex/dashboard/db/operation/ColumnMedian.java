/*
 * Holds the positions of a min column and a max column; equality and hash compare both positions
 * and the exact class, so a ColumnAverage with the same numbers is never equal.
 */
package com.jallavex.dashboard.db.operation;

import java.util.Objects;

/**
 * A result column giving the midrange (min + max) / 2 from a min column and a max column.
 */
public class ColumnMedian extends Column {

	private static final long serialVersionUID = 1L;

	/**
	 * Both default to 0, the first column.
	 */
	private int minCol;
	private int maxCol;

	public int getMinCol() {
		return minCol;
	}

	public void setMinCol(int minCol) {
		this.minCol = minCol;
	}

	public int getMaxCol() {
		return maxCol;
	}

	public void setMaxCol(int maxCol) {
		this.maxCol = maxCol;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		ColumnMedian other = (ColumnMedian) obj;
		return minCol == other.minCol
				&& maxCol == other.maxCol;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), minCol, maxCol);
	}
}
