/*
 * A cell field of a cross table. It holds how its values are aggregated and calculated, whether
 * only distinct values count, and the conditional format rules applied to its cells.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Data (cell) field of a cross table.
 */
public class BeanReportDataUsedField extends BeanReportUsedField implements Agregation {

	private FieldAgregation agregation;
	private FieldCalculation calculation;
	/**
	 * false by default.
	 */
	private boolean distinctValues;
	/**
	 * Starts empty; rules are kept in the order they were added.
	 */
	private List<BeanReportConditionalFormat> conditionalFormatList = new ArrayList<BeanReportConditionalFormat>();

	public FieldAgregation getAgregation() {
		return agregation;
	}

	public void setAgregation(FieldAgregation agregation) {
		this.agregation = agregation;
	}

	public FieldCalculation getCalculation() {
		return calculation;
	}

	public void setCalculation(FieldCalculation calculation) {
		this.calculation = calculation;
	}

	public boolean isDistinctValues() {
		return distinctValues;
	}

	public void setDistinctValues(boolean distinctValues) {
		this.distinctValues = distinctValues;
	}

	public List<BeanReportConditionalFormat> getConditionalFormatList() {
		return conditionalFormatList;
	}

	public void setConditionalFormatList(List<BeanReportConditionalFormat> conditionalFormatList) {
		this.conditionalFormatList = conditionalFormatList;
	}
}
