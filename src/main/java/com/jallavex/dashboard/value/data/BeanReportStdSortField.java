package com.jallavex.dashboard.value.data;

/**
 * Sort on a column of a standard report.
 */
public class BeanReportStdSortField {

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
