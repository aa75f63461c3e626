/*
 * One summary cell of a calculation line. It names which SummaryCalculation to run and refers by
 * int id to the column it reads. It also holds the format and style used to show the result, and
 * three flags that control how the calculation runs and whether conditional formats apply. All
 * flags are false and all objects null until set.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Summary calculation cell of a calculation line.
 */
public class BeanReportCalculation extends AbstractBeanReportCalculation {

	private SummaryCalculation calculation;
	/**
	 * A plain int id, not an object reference; it is 0 until set.
	 */
	private int refColId;
	private String format;
	/**
	 * null by default, unlike the style of BeanReportCalculationLine, which starts as a new
	 * StyleElement.
	 */
	private StyleElement style;
	/**
	 * All three flags default to false.
	 */
	private boolean calculationOnDistinctValues;
	private boolean calculationOnRawData;
	private boolean applyConditionalFormat;

	public SummaryCalculation getCalculation() {
		return calculation;
	}

	public void setCalculation(SummaryCalculation calculation) {
		this.calculation = calculation;
	}

	public int getRefColId() {
		return refColId;
	}

	public void setRefColId(int refColId) {
		this.refColId = refColId;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public StyleElement getStyle() {
		return style;
	}

	public void setStyle(StyleElement style) {
		this.style = style;
	}

	public boolean isCalculationOnDistinctValues() {
		return calculationOnDistinctValues;
	}

	public void setCalculationOnDistinctValues(boolean calculationOnDistinctValues) {
		this.calculationOnDistinctValues = calculationOnDistinctValues;
	}

	public boolean isCalculationOnRawData() {
		return calculationOnRawData;
	}

	public void setCalculationOnRawData(boolean calculationOnRawData) {
		this.calculationOnRawData = calculationOnRawData;
	}

	public boolean isApplyConditionalFormat() {
		return applyConditionalFormat;
	}

	public void setApplyConditionalFormat(boolean applyConditionalFormat) {
		this.applyConditionalFormat = applyConditionalFormat;
	}
}
