/*
 * Extends BeanFormField with the name of the index whose values fill a select field and the order
 * used to sort those values. Neither field has a default, so both stay null until set.
 */
package com.jallavex.dashboard.value.data;

/**
 * A form field chosen in the values of a table index.
 */
public class BeanFormFieldSelect extends BeanFormField {
	/** The value list index name. */
	private String valueListIndexName;
	/** The value list sort order. */
	private SortOrder valueListSortOrder;

	/**
	 * Gets the value list index name.
	 * @return the value list index name
	 */
	public String getValueListIndexName() {
		return valueListIndexName;
	}

	/**
	 * Sets the value list index name.
	 * @param valueListIndexName the value list index name
	 */
	public void setValueListIndexName(String valueListIndexName) {
		// The name is stored as given. Nothing here checks it against an existing index, and null
		// is kept.
		this.valueListIndexName = valueListIndexName;
	}

	/**
	 * Gets the value list sort order.
	 * @return the value list sort order
	 */
	public SortOrder getValueListSortOrder() {
		return valueListSortOrder;
	}

	/**
	 * Sets the value list sort order.
	 * @param valueListSortOrder the value list sort order
	 */
	public void setValueListSortOrder(SortOrder valueListSortOrder) {
		this.valueListSortOrder = valueListSortOrder;
	}
}
