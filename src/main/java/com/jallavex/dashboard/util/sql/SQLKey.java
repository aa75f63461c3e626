/*
 * A mutable description of a key, filled through the setters and the live field list.
 * SQLTableHelper.createPrimaryKey reads the name and fields from it; the kind is not read there.
 */
package com.jallavex.dashboard.util.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * A key of a table: its name, its kind and its fields.
 */
public class SQLKey {
	/** The key name. */
	private String name;
	/** The kind of key. */
	private SQLKeyType type;
	/** The names of the fields of the key, in order. */
	private final List<String> fieldList = new ArrayList<String>();

	/**
	 * Creates an empty key.
	 */
	public SQLKey() {
		super();
	}

	/**
	 * Gets the key name.
	 * @return the key name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the key name.
	 * @param name the key name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the kind of key.
	 * @return the kind of key
	 */
	public SQLKeyType getType() {
		return type;
	}

	/**
	 * Sets the kind of key.
	 * @param type the kind of key
	 */
	public void setType(SQLKeyType type) {
		this.type = type;
	}

	/**
	 * Gets the names of the fields of the key, in order; the list may be changed.
	 * @return the field names
	 */
	public List<String> getFieldList() {
		// The list itself is returned, so callers add the fields directly, in key order.
		return fieldList;
	}
}
