/*
 * Adds one optional id, usedBySqlFunction, to the criteria inherited from DbVersionFilter; it
 * starts null and its setter stores it without checks, so zero or negative ids are kept as given.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the sql function group list.
 */
public class DbSqlFunctionGroupFilter extends DbVersionFilter {
	/** The object that must use the selected objects (sql function). */
	private Integer usedBySqlFunction;

	/**
	 * Creates an empty filter.
	 */
	public DbSqlFunctionGroupFilter() {
		super();
	}

	/**
	 * Gets the object that must use the selected objects (sql function).
	 * @return the object that must use the selected objects (sql function)
	 */
	public Integer getUsedBySqlFunction() {
		return usedBySqlFunction;
	}

	/**
	 * Sets the object that must use the selected objects (sql function).
	 * @param usedBySqlFunction the object that must use the selected objects (sql function)
	 */
	public void setUsedBySqlFunction(Integer usedBySqlFunction) {
		// No range check: any Integer, null included, replaces the previous value.
		this.usedBySqlFunction = usedBySqlFunction;
	}
}
