/*
 * Holds, as settable properties with no logic, a fixed label placed in a calculation row: its
 * target cell, its value, and its style and format.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.value.util.ClassElement;

/**
 * A fixed label shown in a calculation row: the cell (row, column) it fills, its value, style and
 * format.
 */
public class LabelDefinition {

	private int row;
	private int col;
	/**
	 * A Value rather than a String, so the label keeps a data type and can go through the format.
	 */
	private Value value;
	private ClassElement classElement;
	private String format;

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

	public Value getValue() {
		return value;
	}

	public void setValue(Value value) {
		this.value = value;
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
}
