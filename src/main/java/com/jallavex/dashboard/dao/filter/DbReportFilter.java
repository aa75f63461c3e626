/*
 * Holds the criteria for selecting reports on top of the owner entity and display selection type
 * from DbOwnerEntityFilter. These are identifiers of objects the reports refer to (color list,
 * field group, page layout, query, stroke type, style) and of objects that must use them
 * (dashboard, link, task control, task doc export, task doc generation, task metric, workspace).
 * Three further settings are colRowInv, executionMode and reportType. Every field is a wrapper
 * that starts as null, so any subset of criteria can be set. Setters store values without checks,
 * and no field depends on another.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the report list.
 */
public class DbReportFilter extends DbOwnerEntityFilter {
	/** The color list the selected objects refer to. */
	private Integer colorListOid;
	/** The field group the selected objects refer to. */
	private Integer fieldGroupOid;
	/** The page layout the selected objects refer to. */
	private Integer pageLayoutOid;
	/** The query the selected objects refer to. */
	private Integer queryOid;
	/** The stroke type the selected objects refer to. */
	private Integer strokeTypeOid;
	/** The style the selected objects refer to. */
	private Integer styleOid;
	/** The object that must use the selected objects (dash board). */
	private Integer usedByDashBoard;
	/** The object that must use the selected objects (link). */
	private Integer usedByLink;
	/** The object that must use the selected objects (task control). */
	private Integer usedByTaskControl;
	/** The object that must use the selected objects (task doc export). */
	private Integer usedByTaskDocExport;
	/** The object that must use the selected objects (task doc generation). */
	private Integer usedByTaskDocGeneration;
	/** The object that must use the selected objects (task metric). */
	private Integer usedByTaskMetric;
	/** The object that must use the selected objects (workspace). */
	private Integer usedByWorkspace;
	/** The col row inv. */
	private Boolean colRowInv;
	/** The execution mode. */
	private Integer executionMode;
	/** The report type. */
	private Integer reportType;

	/**
	 * Creates an empty filter.
	 */
	public DbReportFilter() {
		// Chains through DbOwnerEntityFilter to DbVersionFilter and sets no defaults, so all
		// sixteen local fields start as null.
		super();
	}

	/**
	 * Gets the color list the selected objects refer to.
	 * @return the color list the selected objects refer to
	 */
	public Integer getColorListOid() {
		return colorListOid;
	}

	/**
	 * Sets the color list the selected objects refer to.
	 * @param colorListOid the color list the selected objects refer to
	 */
	public void setColorListOid(Integer colorListOid) {
		// The color list identifier is stored as given; zero or negative values are not rejected.
		this.colorListOid = colorListOid;
	}

	/**
	 * Gets the field group the selected objects refer to.
	 * @return the field group the selected objects refer to
	 */
	public Integer getFieldGroupOid() {
		return fieldGroupOid;
	}

	/**
	 * Sets the field group the selected objects refer to.
	 * @param fieldGroupOid the field group the selected objects refer to
	 */
	public void setFieldGroupOid(Integer fieldGroupOid) {
		// This fieldGroupOid belongs to this class alone; DbQueryFilter has its own field of the
		// same name, and the two filters share no state.
		this.fieldGroupOid = fieldGroupOid;
	}

	/**
	 * Gets the page layout the selected objects refer to.
	 * @return the page layout the selected objects refer to
	 */
	public Integer getPageLayoutOid() {
		return pageLayoutOid;
	}

	/**
	 * Sets the page layout the selected objects refer to.
	 * @param pageLayoutOid the page layout the selected objects refer to
	 */
	public void setPageLayoutOid(Integer pageLayoutOid) {
		// Setting the page layout criterion does not touch usedByDashBoard or any other usage
		// field.
		this.pageLayoutOid = pageLayoutOid;
	}

	/**
	 * Gets the query the selected objects refer to.
	 * @return the query the selected objects refer to
	 */
	public Integer getQueryOid() {
		return queryOid;
	}

	/**
	 * Sets the query the selected objects refer to.
	 * @param queryOid the query the selected objects refer to
	 */
	public void setQueryOid(Integer queryOid) {
		// Held apart from the inherited owner entity identifier; setting one leaves the other as
		// it was.
		this.queryOid = queryOid;
	}

	/**
	 * Gets the stroke type the selected objects refer to.
	 * @return the stroke type the selected objects refer to
	 */
	public Integer getStrokeTypeOid() {
		return strokeTypeOid;
	}

	/**
	 * Sets the stroke type the selected objects refer to.
	 * @param strokeTypeOid the stroke type the selected objects refer to
	 */
	public void setStrokeTypeOid(Integer strokeTypeOid) {
		// Null is accepted and restores the stroke type criterion to its initial unset state.
		this.strokeTypeOid = strokeTypeOid;
	}

	/**
	 * Gets the style the selected objects refer to.
	 * @return the style the selected objects refer to
	 */
	public Integer getStyleOid() {
		return styleOid;
	}

	/**
	 * Sets the style the selected objects refer to.
	 * @param styleOid the style the selected objects refer to
	 */
	public void setStyleOid(Integer styleOid) {
		// The style identifier is stored without checks, independent of the color list and stroke
		// type.
		this.styleOid = styleOid;
	}

	/**
	 * Gets the object that must use the selected objects (dash board).
	 * @return the object that must use the selected objects (dash board)
	 */
	public Integer getUsedByDashBoard() {
		return usedByDashBoard;
	}

	/**
	 * Sets the object that must use the selected objects (dash board).
	 * @param usedByDashBoard the object that must use the selected objects (dash board)
	 */
	public void setUsedByDashBoard(Integer usedByDashBoard) {
		// Each usage criterion from here on is a separate Integer; setting several at once keeps
		// them all.
		this.usedByDashBoard = usedByDashBoard;
	}

	/**
	 * Gets the object that must use the selected objects (link).
	 * @return the object that must use the selected objects (link)
	 */
	public Integer getUsedByLink() {
		return usedByLink;
	}

	/**
	 * Sets the object that must use the selected objects (link).
	 * @param usedByLink the object that must use the selected objects (link)
	 */
	public void setUsedByLink(Integer usedByLink) {
		// The link identifier is stored as given; null clears it.
		this.usedByLink = usedByLink;
	}

	/**
	 * Gets the object that must use the selected objects (task control).
	 * @return the object that must use the selected objects (task control)
	 */
	public Integer getUsedByTaskControl() {
		return usedByTaskControl;
	}

	/**
	 * Sets the object that must use the selected objects (task control).
	 * @param usedByTaskControl the object that must use the selected objects (task control)
	 */
	public void setUsedByTaskControl(Integer usedByTaskControl) {
		this.usedByTaskControl = usedByTaskControl;
	}

	/**
	 * Gets the object that must use the selected objects (task doc export).
	 * @return the object that must use the selected objects (task doc export)
	 */
	public Integer getUsedByTaskDocExport() {
		return usedByTaskDocExport;
	}

	/**
	 * Sets the object that must use the selected objects (task doc export).
	 * @param usedByTaskDocExport the object that must use the selected objects (task doc export)
	 */
	public void setUsedByTaskDocExport(Integer usedByTaskDocExport) {
		// Task doc export and task doc generation are held in different fields, so setting one
		// leaves the other unchanged.
		this.usedByTaskDocExport = usedByTaskDocExport;
	}

	/**
	 * Gets the object that must use the selected objects (task doc generation).
	 * @return the object that must use the selected objects (task doc generation)
	 */
	public Integer getUsedByTaskDocGeneration() {
		return usedByTaskDocGeneration;
	}

	/**
	 * Sets the object that must use the selected objects (task doc generation).
	 * @param usedByTaskDocGeneration the object that must use the selected objects (task doc generation)
	 */
	public void setUsedByTaskDocGeneration(Integer usedByTaskDocGeneration) {
		this.usedByTaskDocGeneration = usedByTaskDocGeneration;
	}

	/**
	 * Gets the object that must use the selected objects (task metric).
	 * @return the object that must use the selected objects (task metric)
	 */
	public Integer getUsedByTaskMetric() {
		return usedByTaskMetric;
	}

	/**
	 * Sets the object that must use the selected objects (task metric).
	 * @param usedByTaskMetric the object that must use the selected objects (task metric)
	 */
	public void setUsedByTaskMetric(Integer usedByTaskMetric) {
		// The task metric criterion is stored unchecked, like the other usage criteria.
		this.usedByTaskMetric = usedByTaskMetric;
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
		// Null is accepted and returns the workspace criterion to null, its initial value.
		this.usedByWorkspace = usedByWorkspace;
	}

	/**
	 * Gets the col row inv.
	 * @return the col row inv
	 */
	public Boolean getColRowInv() {
		// Returns null on a new filter; as a Boolean this setting has three states, true, false
		// and null.
		return colRowInv;
	}

	/**
	 * Sets the col row inv.
	 * @param colRowInv the col row inv
	 */
	public void setColRowInv(Boolean colRowInv) {
		// Stored as given, null included; no other field is derived from it.
		this.colRowInv = colRowInv;
	}

	/**
	 * Gets the execution mode.
	 * @return the execution mode
	 */
	public Integer getExecutionMode() {
		// Returns null until set; being an Integer, an unset execution mode is distinguishable
		// from any numeric mode, including 0.
		return executionMode;
	}

	/**
	 * Sets the execution mode.
	 * @param executionMode the execution mode
	 */
	public void setExecutionMode(Integer executionMode) {
		// Any Integer is stored; nothing here checks it against a set of execution modes.
		this.executionMode = executionMode;
	}

	/**
	 * Gets the report type.
	 * @return the report type
	 */
	public Integer getReportType() {
		// Unlike the primitive int queryType of DbQueryFilter, this report type is an Integer and
		// returns null until set.
		return reportType;
	}

	/**
	 * Sets the report type.
	 * @param reportType the report type
	 */
	public void setReportType(Integer reportType) {
		// Stored without checks; null resets the report type to its initial state.
		this.reportType = reportType;
	}
}
