/*
 * A mutable description of a table that SQLTableHelper reads to build names and statements. The
 * same object is also filled back from the database, where refreshFieldList replaces its fields.
 */
package com.jallavex.dashboard.util.sql;

import com.jallavex.dashboard.value.util.FieldMetaData;
import java.util.ArrayList;
import java.util.List;

/**
 * A table of a database: its catalog, its schema, its name and its fields.
 */
public class SQLTable {
	/** The catalog, null for the default one. */
	private String catalog;
	/** The schema, null for the default one. */
	private String schema;
	/** The table name. */
	private String name;
	/** The fields, in order. */
	private final List<FieldMetaData> fieldList = new ArrayList<FieldMetaData>();

	/**
	 * Creates an empty table.
	 */
	public SQLTable() {
		super();
	}

	/**
	 * Creates a table without fields.
	 * @param catalog the catalog, null for the default one
	 * @param schema the schema, null for the default one
	 * @param name the table name
	 */
	public SQLTable(String catalog, String schema, String name) {
		// The field list starts empty and is filled through getFieldList.
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	/**
	 * Gets the catalog.
	 * @return the catalog, null for the default one
	 */
	public String getCatalog() {
		return catalog;
	}

	/**
	 * Sets the catalog.
	 * @param catalog the catalog, null for the default one
	 */
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	/**
	 * Gets the schema.
	 * @return the schema, null for the default one
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * Sets the schema.
	 * @param schema the schema, null for the default one
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * Gets the table name.
	 * @return the table name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the table name.
	 * @param name the table name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the fields, in order; the list may be changed.
	 * @return the fields
	 */
	public List<FieldMetaData> getFieldList() {
		// The list itself is returned; SQLTableHelper clears and refills it when it reads the
		// columns again.
		return fieldList;
	}
}
