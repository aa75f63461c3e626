/*
 * Serializable key of a data-structure table: a name, a primary-key flag and the ordered list of
 * its column names.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * A key (primary or index) of a data-structure table, with its columns.
 */
public class BeanQueryDataStructureTableKey implements Serializable {
	/**
	 * Fixed at 1 so Java serialization still reads streams written before compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/** The name. */
	private String name;
	/** The primary key. */
	private boolean primaryKey;
	/** The field list. */
	private List<String> fieldList = new ArrayList<String>();

	/**
	 * Gets the name.
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the primary key.
	 * @return the primary key
	 */
	public boolean isPrimaryKey() {
		return primaryKey;
	}

	/**
	 * Sets the primary key.
	 * @param primaryKey the primary key
	 */
	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	/**
	 * Gets the field list.
	 * @return the field list
	 */
	public List<String> getFieldList() {
		// The live list keeps insertion order. Nothing here rejects duplicate names, an empty list
		// or names missing from the table's fields.
		return fieldList;
	}

	/**
	 * Sets the field list.
	 * @param fieldList the field list
	 */
	public void setFieldList(List<String> fieldList) {
		this.fieldList = fieldList;
	}
}
