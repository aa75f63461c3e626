/*
 * Adds one optional sql function id to the version and date criteria inherited from
 * DbVersionFilter, held as a nullable Integer that starts null.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the sql function impl list.
 */
public class DbSqlFunctionImplFilter extends DbVersionFilter {
	/** The sql function the selected objects refer to. */
	private Integer sqlFunctionOid;

	/**
	 * Creates an empty filter.
	 */
	public DbSqlFunctionImplFilter() {
		super();
	}

	/**
	 * Gets the sql function the selected objects refer to.
	 * @return the sql function the selected objects refer to
	 */
	public Integer getSqlFunctionOid() {
		// Returns null until setSqlFunctionOid stores a value.
		return sqlFunctionOid;
	}

	/**
	 * Sets the sql function the selected objects refer to.
	 * @param sqlFunctionOid the sql function the selected objects refer to
	 */
	public void setSqlFunctionOid(Integer sqlFunctionOid) {
		this.sqlFunctionOid = sqlFunctionOid;
	}
}
