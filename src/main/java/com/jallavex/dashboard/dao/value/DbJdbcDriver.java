/*
 * Groups what the query engine needs for one JDBC driver: the driver's SQL style and a map from
 * function identifier to that driver's implementation of the function.
 */
package com.jallavex.dashboard.dao.value;

import com.jallavex.dashboard.value.data.BeanSQLStyle;
import java.util.HashMap;
import java.util.Map;

/**
 * A JDBC driver as the query engine uses it: its SQL style and the implementation of each SQL
 * function.
 */
public class DbJdbcDriver {
	/** The SQL style of the driver. */
	private BeanSQLStyle sqlStyle;
	/** The function mappings by function identifier. */
	private Map<Integer, DbJdbcDriverFunctionMapping> mapping = new HashMap<Integer, DbJdbcDriverFunctionMapping>();

	/**
	 * Creates an empty object.
	 */
	public DbJdbcDriver() {
		super();
	}

	/**
	 * Gets the SQL style of the driver.
	 * @return the SQL style of the driver
	 */
	public BeanSQLStyle getSqlStyle() {
		return sqlStyle;
	}

	/**
	 * Sets the SQL style of the driver.
	 * @param sqlStyle the SQL style of the driver
	 */
	public void setSqlStyle(BeanSQLStyle sqlStyle) {
		this.sqlStyle = sqlStyle;
	}

	/**
	 * Gets the function mappings by function identifier.
	 * @return the function mappings by function identifier
	 */
	public Map<Integer, DbJdbcDriverFunctionMapping> getMapping() {
		// Returns the live HashMap, so entries are put into it directly. A lookup for an
		// identifier with no mapping returns null, and iteration order is not defined.
		return mapping;
	}

	/**
	 * Sets the function mappings by function identifier.
	 * @param mapping the function mappings by function identifier
	 */
	public void setMapping(Map<Integer, DbJdbcDriverFunctionMapping> mapping) {
		// Swaps the whole map reference rather than merging entries.
		this.mapping = mapping;
	}
}
