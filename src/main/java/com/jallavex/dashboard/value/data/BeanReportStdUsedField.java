/*
 * Extends a report field with what a list-report column needs: an aggregation, an inline
 * calculation with its scope and scope index, two value-handling flags, a body format, header and
 * body styles, a size and conditional formats. Aggregation and calculation start at their NONE
 * constants, so a new column neither aggregates nor calculates. The scope and its index stay null
 * until set.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.util.StyleElement;
import java.util.ArrayList;
import java.util.List;

/**
 * Column of a standard (list) report.
 */
public class BeanReportStdUsedField extends BeanReportUsedField implements Agregation {

	/**
	 * Starts at AGREGATION_NONE rather than null, so getAgregation and getCalculation return a
	 * value on a fresh column without a null check.
	 */
	private FieldAgregation agregation = FieldAgregation.AGREGATION_NONE;
	private FieldCalculation calculation = FieldCalculation.CALCULATION_NONE;
	private CalculationScope calculationScope;
	/**
	 * Boxed Integer, so it can hold null; it is null on a new column, like calculationScope.
	 */
	private Integer calculationScopeIndex;
	/**
	 * Both flags read false until set.
	 */
	private boolean distinctValues;
	private boolean eraseDoub;
	private String bodyFormat;
	/**
	 * Both style holders are created up front, so they can be edited in place without a null
	 * check; the setters replace them by reference.
	 */
	private StyleElement bodyStyle = new StyleElement();
	private StyleElement headerStyle = new StyleElement();
	private String size;
	/**
	 * Starts empty, and the getter hands out the live list.
	 */
	private List<BeanReportConditionalFormat> conditionalFormatList = new ArrayList<BeanReportConditionalFormat>();

	/** Scope of the values an inline calculation runs over. */
	public enum CalculationScope {
		/**
		 * These three constants are the only values calculationScope can take besides null.
		 */
		GLOBAL,
		BREAK,
		SECTION
	}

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

	public CalculationScope getCalculationScope() {
		return calculationScope;
	}

	public void setCalculationScope(CalculationScope calculationScope) {
		this.calculationScope = calculationScope;
	}

	public Integer getCalculationScopeIndex() {
		return calculationScopeIndex;
	}

	public void setCalculationScopeIndex(Integer calculationScopeIndex) {
		this.calculationScopeIndex = calculationScopeIndex;
	}

	public boolean isDistinctValues() {
		return distinctValues;
	}

	public void setDistinctValues(boolean distinctValues) {
		this.distinctValues = distinctValues;
	}

	public boolean isEraseDoub() {
		return eraseDoub;
	}

	public void setEraseDoub(boolean eraseDoub) {
		this.eraseDoub = eraseDoub;
	}

	public String getBodyFormat() {
		return bodyFormat;
	}

	public void setBodyFormat(String bodyFormat) {
		this.bodyFormat = bodyFormat;
	}

	public StyleElement getBodyStyle() {
		return bodyStyle;
	}

	public void setBodyStyle(StyleElement bodyStyle) {
		this.bodyStyle = bodyStyle;
	}

	public StyleElement getHeaderStyle() {
		return headerStyle;
	}

	public void setHeaderStyle(StyleElement headerStyle) {
		this.headerStyle = headerStyle;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public List<BeanReportConditionalFormat> getConditionalFormatList() {
		return conditionalFormatList;
	}

	public void setConditionalFormatList(List<BeanReportConditionalFormat> conditionalFormatList) {
		this.conditionalFormatList = conditionalFormatList;
	}
}
