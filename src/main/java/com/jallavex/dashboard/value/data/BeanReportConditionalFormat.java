/*
 * Pairs a column id, an Operator and a constant kept as a String with the format and style to use
 * when the comparison holds. usage is stored as a plain int. All references are null and both ints
 * are 0 until set.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Conditional format of a column: style applied when the value compares to a constant.
 */
public class BeanReportConditionalFormat implements Serializable {
	private static final long serialVersionUID = 1L;


	private int colId;
	private int usage;
	private Operator operator;
	/**
	 * Kept as text whatever the column's data type.
	 */
	private String value;
	private String format;
	/**
	 * null until set.
	 */
	private StyleElement style;

	public int getColId() {
		return colId;
	}

	public void setColId(int colId) {
		this.colId = colId;
	}

	public int getUsage() {
		return usage;
	}

	public void setUsage(int usage) {
		this.usage = usage;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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
}
