/*
 * Holds five optional criteria beside those inherited from DbVersionFilter: a driver id, three ids
 * of using objects (import, query, task data mart) and a nullable readOnly flag. Setters store
 * values without checks and getters return them unchanged; all five fields start null and are set
 * independently.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the world list.
 */
public class DbWorldFilter extends DbVersionFilter {
	/** The driver the selected objects refer to. */
	private Integer driverOid;
	/** The object that must use the selected objects (import). */
	private Integer usedByImport;
	/** The object that must use the selected objects (query). */
	private Integer usedByQuery;
	/** The object that must use the selected objects (task data mart). */
	private Integer usedByTaskDataMart;
	/** The read only. */
	private Boolean readOnly;

	/**
	 * Creates an empty filter.
	 */
	public DbWorldFilter() {
		// All five fields declared here start null.
		super();
	}

	/**
	 * Gets the driver the selected objects refer to.
	 * @return the driver the selected objects refer to
	 */
	public Integer getDriverOid() {
		// Returns null until setDriverOid is called; unboxing it into an int before then throws
		// NullPointerException.
		return driverOid;
	}

	/**
	 * Sets the driver the selected objects refer to.
	 * @param driverOid the driver the selected objects refer to
	 */
	public void setDriverOid(Integer driverOid) {
		this.driverOid = driverOid;
	}

	/**
	 * Gets the object that must use the selected objects (import).
	 * @return the object that must use the selected objects (import)
	 */
	public Integer getUsedByImport() {
		return usedByImport;
	}

	/**
	 * Sets the object that must use the selected objects (import).
	 * @param usedByImport the object that must use the selected objects (import)
	 */
	public void setUsedByImport(Integer usedByImport) {
		this.usedByImport = usedByImport;
	}

	/**
	 * Gets the object that must use the selected objects (query).
	 * @return the object that must use the selected objects (query)
	 */
	public Integer getUsedByQuery() {
		return usedByQuery;
	}

	/**
	 * Sets the object that must use the selected objects (query).
	 * @param usedByQuery the object that must use the selected objects (query)
	 */
	public void setUsedByQuery(Integer usedByQuery) {
		// Any Integer, null included, replaces the previous value.
		this.usedByQuery = usedByQuery;
	}

	/**
	 * Gets the object that must use the selected objects (task data mart).
	 * @return the object that must use the selected objects (task data mart)
	 */
	public Integer getUsedByTaskDataMart() {
		// Returns null until setUsedByTaskDataMart stores a value; the three usedBy ids do not
		// affect each other.
		return usedByTaskDataMart;
	}

	/**
	 * Sets the object that must use the selected objects (task data mart).
	 * @param usedByTaskDataMart the object that must use the selected objects (task data mart)
	 */
	public void setUsedByTaskDataMart(Integer usedByTaskDataMart) {
		this.usedByTaskDataMart = usedByTaskDataMart;
	}

	/**
	 * Gets the read only.
	 * @return the read only
	 */
	public Boolean getReadOnly() {
		// Three states: null, TRUE or FALSE; assigning a null result to a primitive boolean throws
		// NullPointerException.
		return readOnly;
	}

	/**
	 * Sets the read only.
	 * @param readOnly the read only
	 */
	public void setReadOnly(Boolean readOnly) {
		// Null is accepted and returns the flag to its starting state.
		this.readOnly = readOnly;
	}
}
