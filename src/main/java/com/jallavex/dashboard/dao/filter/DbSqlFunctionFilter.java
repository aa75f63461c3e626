/*
 * Holds two optional object-id criteria, a sql function group id and a sql function impl id,
 * beside the version and date criteria inherited from DbVersionFilter; both fields start null and
 * change only through their setters.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the sql function list.
 */
public class DbSqlFunctionFilter extends DbVersionFilter {
	/** The sql function group the selected objects refer to. */
	private Integer sqlFunctionGroupOid;
	/** The object that must use the selected objects (sql function impl). */
	private Integer usedBySqlFunctionImpl;

	/**
	 * Creates an empty filter.
	 */
	public DbSqlFunctionFilter() {
		// Both fields declared here stay null after construction.
		super();
	}

	/**
	 * Gets the sql function group the selected objects refer to.
	 * @return the sql function group the selected objects refer to
	 */
	public Integer getSqlFunctionGroupOid() {
		// Null means setSqlFunctionGroupOid was never called or was called with null; the two
		// cases look the same here.
		return sqlFunctionGroupOid;
	}

	/**
	 * Sets the sql function group the selected objects refer to.
	 * @param sqlFunctionGroupOid the sql function group the selected objects refer to
	 */
	public void setSqlFunctionGroupOid(Integer sqlFunctionGroupOid) {
		this.sqlFunctionGroupOid = sqlFunctionGroupOid;
	}

	/**
	 * Gets the object that must use the selected objects (sql function impl).
	 * @return the object that must use the selected objects (sql function impl)
	 */
	public Integer getUsedBySqlFunctionImpl() {
		return usedBySqlFunctionImpl;
	}

	/**
	 * Sets the object that must use the selected objects (sql function impl).
	 * @param usedBySqlFunctionImpl the object that must use the selected objects (sql function impl)
	 */
	public void setUsedBySqlFunctionImpl(Integer usedBySqlFunctionImpl) {
		this.usedBySqlFunctionImpl = usedBySqlFunctionImpl;
	}
}
