/*
 * Expression whose value is a fixed string given at construction; there is no setter, so the value
 * never changes.
 */
package com.jallavex.dashboard.value.util;

/**
 * An expression whose value is a constant.
 */
public class ConstantExpression extends Expression {
	private static final long serialVersionUID = 1L;

	private String value;

	/**
	 * @param value the constant value
	 */
	public ConstantExpression(String value) {
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
}
