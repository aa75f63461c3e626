/*
 * Holds optional criteria for selecting metrics on top of DbVersionFilter: identifiers of a
 * report, a strategic objective and a threshold type the metrics refer to, and of a workspace that
 * must use them. All four are Integer fields that start as null, so any subset can be set. Setters
 * store values as given, and nothing here links or validates them.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the metric list.
 */
public class DbMetricFilter extends DbVersionFilter {
	/** The report the selected objects refer to. */
	private Integer reportOid;
	/** The strategic objective the selected objects refer to. */
	private Integer strategicObjectiveOid;
	/** The threshold type the selected objects refer to. */
	private Integer thresholdTypeOid;
	/** The object that must use the selected objects (workspace). */
	private Integer usedByWorkspace;

	/**
	 * Creates an empty filter.
	 */
	public DbMetricFilter() {
		// Runs only the DbVersionFilter no-argument constructor, leaving all four criteria null.
		super();
	}

	/**
	 * Gets the report the selected objects refer to.
	 * @return the report the selected objects refer to
	 */
	public Integer getReportOid() {
		return reportOid;
	}

	/**
	 * Sets the report the selected objects refer to.
	 * @param reportOid the report the selected objects refer to
	 */
	public void setReportOid(Integer reportOid) {
		this.reportOid = reportOid;
	}

	/**
	 * Gets the strategic objective the selected objects refer to.
	 * @return the strategic objective the selected objects refer to
	 */
	public Integer getStrategicObjectiveOid() {
		return strategicObjectiveOid;
	}

	/**
	 * Sets the strategic objective the selected objects refer to.
	 * @param strategicObjectiveOid the strategic objective the selected objects refer to
	 */
	public void setStrategicObjectiveOid(Integer strategicObjectiveOid) {
		// No check ties the strategic objective to the report; both may be set at once and are
		// kept separately.
		this.strategicObjectiveOid = strategicObjectiveOid;
	}

	/**
	 * Gets the threshold type the selected objects refer to.
	 * @return the threshold type the selected objects refer to
	 */
	public Integer getThresholdTypeOid() {
		return thresholdTypeOid;
	}

	/**
	 * Sets the threshold type the selected objects refer to.
	 * @param thresholdTypeOid the threshold type the selected objects refer to
	 */
	public void setThresholdTypeOid(Integer thresholdTypeOid) {
		this.thresholdTypeOid = thresholdTypeOid;
	}

	/**
	 * Gets the object that must use the selected objects (workspace).
	 * @return the object that must use the selected objects (workspace)
	 */
	public Integer getUsedByWorkspace() {
		return usedByWorkspace;
	}

	/**
	 * Sets the object that must use the selected objects (workspace).
	 * @param usedByWorkspace the object that must use the selected objects (workspace)
	 */
	public void setUsedByWorkspace(Integer usedByWorkspace) {
		// Null is accepted and resets the workspace criterion to its initial state.
		this.usedByWorkspace = usedByWorkspace;
	}
}
