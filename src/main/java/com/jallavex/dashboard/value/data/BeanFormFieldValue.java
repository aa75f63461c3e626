/*
 * Adds to BeanFormField the name of one column and a lower and an upper bound for its value.
 */
package com.jallavex.dashboard.value.data;

/**
 * A form field holding the value of one column, with its bounds.
 */
public class BeanFormFieldValue extends BeanFormField {
	/** The field name. */
	private String fieldName;
	/** The min value. */
	private Object minValue;
	/** The max value. */
	private Object maxValue;

	/**
	 * Gets the field name.
	 * @return the field name
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Sets the field name.
	 * @param fieldName the field name
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * Gets the min value.
	 * @return the min value
	 */
	public Object getMinValue() {
		// The bounds are typed Object so that any column type fits. Nothing here checks that min
		// is not above max or that both bounds have the same type.
		return minValue;
	}

	/**
	 * Sets the min value.
	 * @param minValue the min value
	 */
	public void setMinValue(Object minValue) {
		this.minValue = minValue;
	}

	/**
	 * Gets the max value.
	 * @return the max value
	 */
	public Object getMaxValue() {
		return maxValue;
	}

	/**
	 * Sets the max value.
	 * @param maxValue the max value
	 */
	public void setMaxValue(Object maxValue) {
		this.maxValue = maxValue;
	}
}
