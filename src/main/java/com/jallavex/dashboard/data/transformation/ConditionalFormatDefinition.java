/*
 * Holds, as settable properties with no logic, one rule of conditional formatting. The rule holds
 * a referenced field, an operator and a value to compare against, and the style and format the
 * cell takes when the comparison holds.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.link.RefField;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.value.data.Operator;
import com.jallavex.dashboard.value.util.ClassElement;

/**
 * A conditional format: when the value of the referenced field compares to the given value with
 * the operator, the cell takes the style and format.
 */
public class ConditionalFormatDefinition {

	private RefField field;
	private Operator operator;
	/**
	 * A typed Value rather than a raw object, so the comparison can follow the value's own data
	 * type.
	 */
	private Value value;
	private ClassElement classElement;
	/**
	 * The format here and classElement are what the cell takes when the rule matches.
	 */
	private String format;

	public RefField getField() {
		return field;
	}

	public void setField(RefField field) {
		this.field = field;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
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
