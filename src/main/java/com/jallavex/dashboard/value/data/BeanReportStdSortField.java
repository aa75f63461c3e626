/*
 * Pairs a report column, named by its int id, with the order to sort it in. The sort order stays
 * null until it is set.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * Sort on a column of a standard report.
 */
public class BeanReportStdSortField implements Serializable {
	private static final long serialVersionUID = 1L;


	private int colId;
	private SortOrder sortOrder;

	public int getColId() {
		return colId;
	}

	public void setColId(int colId) {
		this.colId = colId;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}
}
