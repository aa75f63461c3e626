/*
 * Serializable holder for one filter of a document export task: its number, name, description,
 * mandatory and use flags, and its value.
 */
package com.jallavex.dashboard.value.data;

/**
 * Filter of a document export task.
 */
public class TaskExpDocFilter implements java.io.Serializable {

	private String description;
	/**
	 * Defaults to 0 until set. Nothing here checks that filter numbers are unique within a group.
	 */
	private int filterNum;
	private String name;
	private boolean mandatory;
	private boolean use;
	/**
	 * Untyped single value, so the reader must know which type to cast it back to.
	 */
	private Object value;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getFilterNum() {
		return filterNum;
	}

	public void setFilterNum(int filterNum) {
		this.filterNum = filterNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
