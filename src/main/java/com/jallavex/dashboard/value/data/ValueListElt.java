/*
 * Serializable pair of a value and the description shown for it in a value list.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * Value of a value list with its description.
 */
public class ValueListElt implements Serializable {
	private static final long serialVersionUID = 1L;


	/**
	 * Untyped, so any object can be stored here. Java serialization of this element also requires
	 * that object to be serializable.
	 */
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
