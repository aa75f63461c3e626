/*
 * A header field of a cross table. The mode chooses which of the field's values become header
 * cells, and selectedValue holds a single value. The field also carries an optional sort and its
 * own list of calculation lines.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Column or row header field of a cross table.
 */
public class BeanReportCrossTableUsedField extends BeanReportUsedField {

	/**
	 * null until set; none of the three modes is chosen by default.
	 */
	private Mode mode;
	private String selectedValue;
	private BeanReportSortField sortField;
	/**
	 * Starts empty; each header field owns its own list.
	 */
	private List<BeanReportCalculationLine> calculationLineList = new ArrayList<BeanReportCalculationLine>();

	/** Which values of the field make header cells. */
	public enum Mode {
		ALL,
		ALL_NON_EMPTY,
		SELECTED
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}

	public BeanReportSortField getSortField() {
		return sortField;
	}

	public void setSortField(BeanReportSortField sortField) {
		this.sortField = sortField;
	}

	public List<BeanReportCalculationLine> getCalculationLineList() {
		return calculationLineList;
	}

	public void setCalculationLineList(List<BeanReportCalculationLine> calculationLineList) {
		this.calculationLineList = calculationLineList;
	}
}
