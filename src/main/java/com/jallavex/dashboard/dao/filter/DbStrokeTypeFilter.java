/*
 * Adds one optional report id, usedByReport, to the criteria inherited from DbVersionFilter; it is
 * a nullable Integer that starts null and is replaced as given by its setter.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the stroke type list.
 */
public class DbStrokeTypeFilter extends DbVersionFilter {
	/** The object that must use the selected objects (report). */
	private Integer usedByReport;

	/**
	 * Creates an empty filter.
	 */
	public DbStrokeTypeFilter() {
		super();
	}

	/**
	 * Gets the object that must use the selected objects (report).
	 * @return the object that must use the selected objects (report)
	 */
	public Integer getUsedByReport() {
		// Returns null until setUsedByReport is called.
		return usedByReport;
	}

	/**
	 * Sets the object that must use the selected objects (report).
	 * @param usedByReport the object that must use the selected objects (report)
	 */
	public void setUsedByReport(Integer usedByReport) {
		this.usedByReport = usedByReport;
	}
}
