/*
 * A break, or group change, on a standard report column. It names the column by int id and holds a
 * sort order and the calculation lines that belong to the group.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Break (group change) on a column of a standard report.
 */
public class BeanReportStdBreak implements Serializable {
	private static final long serialVersionUID = 1L;


	/**
	 * 0 until set.
	 */
	private int colId;
	private SortOrder sort;
	/**
	 * Starts empty; each break owns its own list.
	 */
	private List<BeanReportCalculationLine> calculationLineList = new ArrayList<BeanReportCalculationLine>();

	public int getColId() {
		return colId;
	}

	public void setColId(int colId) {
		this.colId = colId;
	}

	public SortOrder getSort() {
		return sort;
	}

	public void setSort(SortOrder sort) {
		this.sort = sort;
	}

	public List<BeanReportCalculationLine> getCalculationLineList() {
		return calculationLineList;
	}

	public void setCalculationLineList(List<BeanReportCalculationLine> calculationLineList) {
		this.calculationLineList = calculationLineList;
	}
}
