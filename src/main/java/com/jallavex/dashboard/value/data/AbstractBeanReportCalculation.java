/*
 * Holds the single value every calculation-line cell shares, the id of the column it sits under.
 * It is serializable so subclasses can be stored or sent with their report.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * One cell of a report calculation line: a calculation or a label, placed under a column.
 */
public abstract class AbstractBeanReportCalculation implements Serializable {
	/**
	 * Fixed serial version; while it stays the same, serialized subclass instances stay readable
	 * after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/** The col id. */
	private int colId;

	/**
	 * Gets the col id.
	 * @return the col id
	 */
	public int getColId() {
		return colId;
	}

	/**
	 * Sets the col id.
	 * @param colId the col id
	 */
	public void setColId(int colId) {
		this.colId = colId;
	}
}
