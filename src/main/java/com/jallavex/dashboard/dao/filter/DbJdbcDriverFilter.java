/*
 * Holds optional JDBC driver criteria on top of DbVersionFilter: an sql function impl and an sql
 * function the selected drivers refer to, and a world that must use them. The two sql function
 * fields are separate values, so setting one never fills or checks the other; all three start null
 * and change only through their setters.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the jdbc driver list.
 */
public class DbJdbcDriverFilter extends DbVersionFilter {
	/** The sql function impl the selected objects refer to. */
	private Integer sqlFunctionImplOid;
	/** The sql function the selected objects refer to. */
	private Integer sqlFunctionOid;
	/** The object that must use the selected objects (world). */
	private Integer usedByWorld;

	/**
	 * Creates an empty filter.
	 */
	public DbJdbcDriverFilter() {
		// The parent constructor runs first; the three fields here start null.
		super();
	}

	/**
	 * Gets the sql function impl the selected objects refer to.
	 * @return the sql function impl the selected objects refer to
	 */
	public Integer getSqlFunctionImplOid() {
		return sqlFunctionImplOid;
	}

	/**
	 * Sets the sql function impl the selected objects refer to.
	 * @param sqlFunctionImplOid the sql function impl the selected objects refer to
	 */
	public void setSqlFunctionImplOid(Integer sqlFunctionImplOid) {
		// Stored as passed; no check ties it to sqlFunctionOid.
		this.sqlFunctionImplOid = sqlFunctionImplOid;
	}

	/**
	 * Gets the sql function the selected objects refer to.
	 * @return the sql function the selected objects refer to
	 */
	public Integer getSqlFunctionOid() {
		return sqlFunctionOid;
	}

	/**
	 * Sets the sql function the selected objects refer to.
	 * @param sqlFunctionOid the sql function the selected objects refer to
	 */
	public void setSqlFunctionOid(Integer sqlFunctionOid) {
		// Null clears the criterion; any other Integer is kept without validation.
		this.sqlFunctionOid = sqlFunctionOid;
	}

	/**
	 * Gets the object that must use the selected objects (world).
	 * @return the object that must use the selected objects (world)
	 */
	public Integer getUsedByWorld() {
		return usedByWorld;
	}

	/**
	 * Sets the object that must use the selected objects (world).
	 * @param usedByWorld the object that must use the selected objects (world)
	 */
	public void setUsedByWorld(Integer usedByWorld) {
		// Stored unchanged; null removes the world criterion.
		this.usedByWorld = usedByWorld;
	}
}
