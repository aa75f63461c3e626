/*
 * Serializable record of one driver property: its name, value, description, whether it is
 * required, whether it is used, and its allowed choices.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * JDBC driver property of a world.
 */
public class BeanWorldDriverProperty implements Serializable {
	private static final long serialVersionUID = 1L;


	private String name;
	private String value;
	private String description;
	/**
	 * Both booleans start false.
	 */
	private boolean required;
	private boolean used;
	/**
	 * Null until set; the getter returns the array itself, so changing an element through it
	 * changes this object.
	 */
	private String[] choices;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public String[] getChoices() {
		return choices;
	}

	public void setChoices(String[] choices) {
		this.choices = choices;
	}
}
