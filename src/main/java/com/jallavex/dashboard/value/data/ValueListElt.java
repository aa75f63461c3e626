package com.jallavex.dashboard.value.data;

/**
 * Value of a value list with its description.
 */
public class ValueListElt {

	private Object value;
	private String description;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
