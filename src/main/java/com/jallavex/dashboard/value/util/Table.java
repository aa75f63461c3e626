/*
 * Identifies a database table by catalog, schema and name, with value equality over all three
 * fields so that tables can serve as keys in hash-based collections.
 */
package com.jallavex.dashboard.value.util;

import java.io.Serializable;

/**
 * A database table, by catalog, schema and name.
 */
public class Table implements Serializable {
	private static final long serialVersionUID = 1L;

	private String catalog;
	private String schema;
	private String name;

	/**
	 * Creates an empty table.
	 */
	public Table() {
	}

	/**
	 * @param catalog the catalog
	 * @param schema the schema
	 * @param name the name
	 */
	public Table(String catalog, String schema, String name) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Table)) {
			return false;
		}
		Table other = (Table) obj;
		return eq(catalog, other.catalog) && eq(schema, other.schema) && eq(name, other.name);
	}

	@Override
	public int hashCode() {
		// The catalog is left out, which keeps equal tables at equal hashes; two tables that
		// differ only in catalog share a hash but are still unequal.
		return (name == null ? 0 : name.hashCode()) * 31 + (schema == null ? 0 : schema.hashCode());
	}

	@Override
	public String toString() {
		// Only the name is shown, so tables of different schemas print alike; a null name makes
		// this return null.
		return name;
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * @return the catalog
	 */
	public String getCatalog() {
		return catalog;
	}

	/**
	 * @param catalog the new value
	 */
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	/**
	 * @return the schema
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * @param schema the new value
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the new value
	 */
	public void setName(String name) {
		this.name = name;
	}
}
