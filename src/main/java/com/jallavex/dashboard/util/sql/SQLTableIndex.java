/*
 * Holds a table index's name, the name of its table and its field names in order, as a plain
 * mutable bean. Name and table start null and are set through setters, while the field list starts
 * empty and is filled through the list the getter returns.
 */
package com.jallavex.dashboard.util.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * An index of a table: its name, its table and its fields.
 */
public class SQLTableIndex {
	/** The index name. */
	private String name;
	/** The name of the table. */
	private String table;
	/** The names of the fields of the index, in order. */
	private final List<String> fieldList = new ArrayList<String>();

	/**
	 * Creates an empty index.
	 */
	public SQLTableIndex() {
		super();
	}

	/**
	 * Gets the index name.
	 * @return the index name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the index name.
	 * @param name the index name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the name of the table.
	 * @return the table name
	 */
	public String getTable() {
		return table;
	}

	/**
	 * Sets the name of the table.
	 * @param table the table name
	 */
	public void setTable(String table) {
		this.table = table;
	}

	/**
	 * Gets the names of the fields of the index, in order; the list may be changed.
	 * @return the field names
	 */
	public List<String> getFieldList() {
		// Returns the same list instance every time, and it is never null; there is no setter, so
		// callers change its contents instead of replacing it.
		return fieldList;
	}
}
