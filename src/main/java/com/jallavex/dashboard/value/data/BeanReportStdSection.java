/*
 * Extends a report section with an ordered list of calculation lines. The list starts empty and is
 * returned and replaced by reference, so changes made through the getter reach the section.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Section of a report with its calculation lines.
 */
public class BeanReportStdSection extends BeanReportSection {

	private List<BeanReportCalculationLine> calculationLineList = new ArrayList<BeanReportCalculationLine>();

	public List<BeanReportCalculationLine> getCalculationLineList() {
		return calculationLineList;
	}

	public void setCalculationLineList(List<BeanReportCalculationLine> calculationLineList) {
		this.calculationLineList = calculationLineList;
	}
}
