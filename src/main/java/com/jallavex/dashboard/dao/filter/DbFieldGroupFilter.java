/*
 * Adds to DbVersionFilter two nullable Integer values naming a query and a report that must use
 * the selected field groups. Both start null, are set independently and are read back unchanged.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the field group list.
 */
public class DbFieldGroupFilter extends DbVersionFilter {
	/** The object that must use the selected objects (query). */
	private Integer usedByQuery;
	/** The object that must use the selected objects (report). */
	private Integer usedByReport;

	/**
	 * Creates an empty filter.
	 */
	public DbFieldGroupFilter() {
		// The parent constructor runs first; both fields here stay null until set.
		super();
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
		// Stored as passed, with no check; null clears this criterion.
		this.usedByQuery = usedByQuery;
	}

	/**
	 * Gets the object that must use the selected objects (report).
	 * @return the object that must use the selected objects (report)
	 */
	public Integer getUsedByReport() {
		return usedByReport;
	}

	/**
	 * Sets the object that must use the selected objects (report).
	 * @param usedByReport the object that must use the selected objects (report)
	 */
	public void setUsedByReport(Integer usedByReport) {
		// Independent of usedByQuery; either, both or neither may be filled.
		this.usedByReport = usedByReport;
	}
}
