/*
 * Holds the positions of a sum column and a count column whose quotient gives an average; equality
 * and hash use both positions and the exact class.
 */
package com.jallavex.dashboard.db.operation;

import java.util.Objects;

/**
 * A result column giving the average from a sum column and a count column.
 */
public class ColumnAverage extends Column {

	private static final long serialVersionUID = 1L;

	/**
	 * Both positions start at 0, the first column, until set.
	 */
	private int sumCol;
	private int countCol;

	public int getSumCol() {
		return sumCol;
	}

	public void setSumCol(int sumCol) {
		this.sumCol = sumCol;
	}

	public int getCountCol() {
		return countCol;
	}

	public void setCountCol(int countCol) {
		this.countCol = countCol;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		ColumnAverage other = (ColumnAverage) obj;
		return sumCol == other.sumCol
				&& countCol == other.countCol;
	}

	@Override
	public int hashCode() {
		// The class name keeps an average on columns 2 and 3 from usually sharing a hash with a
		// midrange on the same columns.
		return Objects.hash(getClass().getName(), sumCol, countCol);
	}
}
