/*
 * Base of a row set read forward only: next moves to a row, getData reads it, and close releases
 * it. The column count, column description and row limit are fixed when the result is built.
 * Subclasses supply the reading, either from rows already held in memory or from a running
 * operator.
 */
package com.jallavex.dashboard.db.sql;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.List;

/**
 * The rows produced by running a plan, read one after the other with {@link #next()}. Every
 * result must be closed.
 */
public abstract class Result {

	private final int nbCols;
	private final List<FieldMetaData> fieldMetaDataList;
	private final int maxRows;

	protected Result(int nbCols, List<FieldMetaData> fieldMetaDataList, int maxRows) {
		this.nbCols = nbCols;
		this.fieldMetaDataList = fieldMetaDataList;
		this.maxRows = maxRows;
	}

	/**
	 * Moves to the next row; false when there is none.
	 */
	public abstract boolean next() throws DashboardException;

	/**
	 * Gives the values of the current row.
	 */
	public abstract Value[] getData() throws DashboardException;

	/**
	 * Gives the value of a column (0-based) of the current row.
	 */
	public Value getData(int col) throws DashboardException {
		// The index is applied to the array of the current row, so an index outside that array
		// throws ArrayIndexOutOfBoundsException. Call next first so that a row is current.
		return getData()[col];
	}

	/**
	 * Tells whether rows were left out (row limit reached).
	 */
	public abstract boolean isIgnoredData();

	/**
	 * Releases what the result holds.
	 */
	public abstract void close();

	public int getNbCols() {
		return nbCols;
	}

	/**
	 * Description of the columns; may be null (cross tables).
	 */
	public List<FieldMetaData> getFieldMetaDataList() {
		return fieldMetaDataList;
	}

	public int getMaxRows() {
		return maxRows;
	}
}
