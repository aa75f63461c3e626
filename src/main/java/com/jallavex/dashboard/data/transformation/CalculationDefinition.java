/*
 * Holds, as settable properties with no logic, where a summary calculation goes in a calculation
 * row and how it is fed and shown. The row and col give the target cell, calculationOnRawData
 * picks raw or formatted input, and classElement, format and applyConditionalFormat govern the
 * cell's appearance.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.calculation.CalculationSimple;
import com.jallavex.dashboard.value.util.ClassElement;

/**
 * A summary calculation shown in a calculation row: the cell (row, column) it fills, the
 * calculation fed with the column's values (raw or formatted), and the cell's style and format.
 */
public class CalculationDefinition {

	private CalculationSimple calculation;
	/**
	 * Plain ints with no range check; both are 0 on a new object until they are set.
	 */
	private int row;
	private int col;
	private ClassElement classElement;
	private String format;
	/**
	 * False by default, so conditional formatting applies only when it is turned on.
	 */
	private boolean applyConditionalFormat;
	/**
	 * False by default, which selects the formatted values unless raw data is asked for.
	 */
	private boolean calculationOnRawData;

	public CalculationSimple getCalculation() {
		return calculation;
	}

	public void setCalculation(CalculationSimple calculation) {
		this.calculation = calculation;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public ClassElement getClassElement() {
		return classElement;
	}

	public void setClassElement(ClassElement classElement) {
		this.classElement = classElement;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isApplyConditionalFormat() {
		return applyConditionalFormat;
	}

	public void setApplyConditionalFormat(boolean applyConditionalFormat) {
		this.applyConditionalFormat = applyConditionalFormat;
	}

	public boolean isCalculationOnRawData() {
		return calculationOnRawData;
	}

	public void setCalculationOnRawData(boolean calculationOnRawData) {
		this.calculationOnRawData = calculationOnRawData;
	}
}
