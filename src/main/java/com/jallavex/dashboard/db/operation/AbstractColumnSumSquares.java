/*
 * Holds three column indexes that subclasses read to compute statistics from a count, a sum and a
 * sum of squares. Equality requires the exact same runtime class and the same three indexes, and
 * the hash includes the class name to match.
 */
package com.jallavex.dashboard.db.operation;

import java.util.Objects;

/**
 * Base of the result columns calculated from a count column, a sum column and a sum of squares
 * column (variance, standard deviation). Two such columns are equal when of the same class on the
 * same columns.
 */
public abstract class AbstractColumnSumSquares extends Column {

	private static final long serialVersionUID = 1L;

	private int countCol;
	private int sumCol;
	private int sumSquareCol;

	public int getCountCol() {
		return countCol;
	}

	public void setCountCol(int countCol) {
		this.countCol = countCol;
	}

	public int getSumCol() {
		return sumCol;
	}

	public void setSumCol(int sumCol) {
		this.sumCol = sumCol;
	}

	public int getSumSquareCol() {
		return sumSquareCol;
	}

	public void setSumSquareCol(int sumSquareCol) {
		this.sumSquareCol = sumSquareCol;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// getClass rather than instanceof, so two different subclasses on the same three columns
		// are never equal.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		AbstractColumnSumSquares other = (AbstractColumnSumSquares) obj;
		return countCol == other.countCol
				&& sumCol == other.sumCol
				&& sumSquareCol == other.sumSquareCol;
	}

	@Override
	public int hashCode() {
		// Hashes the class name with the three indexes, the same parts equals uses, so equal
		// columns always hash alike.
		return Objects.hash(getClass().getName(), countCol, sumCol, sumSquareCol);
	}
}
