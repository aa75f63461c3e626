/*
 * Collects the optional criteria for a dashboard query on top of DbOwnerEntityFilter. The Oid
 * fields name an object the selected dashboards refer to, the usedBy fields name an object that
 * must use them, the opposite direction, and executionMode is a plain Integer with no set of
 * allowed values checked here. All twelve fields are nullable, start null and change only through
 * their setters, so a caller may fill any subset in any order and reuse the instance by setting
 * fields back to null. No method reads another field, so the fields never constrain each other
 * here.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the dashboard list.
 */
public class DbDashboardFilter extends DbOwnerEntityFilter {
	/** The extern session the selected objects refer to. */
	private Integer externSessionOid;
	/** The form the selected objects refer to. */
	private Integer formOid;
	/** The page layout the selected objects refer to. */
	private Integer pageLayoutOid;
	/** The report the selected objects refer to. */
	private Integer reportOid;
	/** The text the selected objects refer to. */
	private Integer textOid;
	/** The object that must use the selected objects (link). */
	private Integer usedByLink;
	/** The object that must use the selected objects (task doc export). */
	private Integer usedByTaskDocExport;
	/** The object that must use the selected objects (task doc generation). */
	private Integer usedByTaskDocGeneration;
	/** The object that must use the selected objects (user). */
	private Integer usedByUser;
	/** The object that must use the selected objects (workspace). */
	private Integer usedByWorkspace;
	/** The execution context the selected objects refer to. */
	private Integer executionContextOid;
	/** The execution mode. */
	private Integer executionMode;

	/**
	 * Creates an empty filter.
	 */
	public DbDashboardFilter() {
		// Runs only the parent constructor; every field declared in this class is still null
		// afterwards, so a fresh instance adds none of these criteria.
		super();
	}

	/**
	 * Gets the extern session the selected objects refer to.
	 * @return the extern session the selected objects refer to
	 */
	public Integer getExternSessionOid() {
		// Returns null until setExternSessionOid is called, since nothing else in this class
		// assigns the field.
		return externSessionOid;
	}

	/**
	 * Sets the extern session the selected objects refer to.
	 * @param externSessionOid the extern session the selected objects refer to
	 */
	public void setExternSessionOid(Integer externSessionOid) {
		// The value is kept exactly as given, with no check that it is positive or non-null.
		this.externSessionOid = externSessionOid;
	}

	/**
	 * Gets the form the selected objects refer to.
	 * @return the form the selected objects refer to
	 */
	public Integer getFormOid() {
		return formOid;
	}

	/**
	 * Sets the form the selected objects refer to.
	 * @param formOid the form the selected objects refer to
	 */
	public void setFormOid(Integer formOid) {
		// Independent of reportOid and textOid; setting one refers-to criterion never clears or
		// changes the others.
		this.formOid = formOid;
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
		// Null clears the criterion; any other Integer is stored without validation.
		this.pageLayoutOid = pageLayoutOid;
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
		// Same field name as in DbControlFilter, but the two classes share no code, so this one
		// holds its own value.
		this.reportOid = reportOid;
	}

	/**
	 * Gets the text the selected objects refer to.
	 * @return the text the selected objects refer to
	 */
	public Integer getTextOid() {
		return textOid;
	}

	/**
	 * Sets the text the selected objects refer to.
	 * @param textOid the text the selected objects refer to
	 */
	public void setTextOid(Integer textOid) {
		// Stored unchanged; passing null drops the text criterion.
		this.textOid = textOid;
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
		// Opposite direction from the Oid fields: this names a link that must use the selected
		// dashboards.
		this.usedByLink = usedByLink;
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
		// Kept separate from usedByTaskDocGeneration; filling one never fills the other.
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
		// No check is made, so null clears this criterion and any other Integer is kept as passed.
		this.usedByTaskDocGeneration = usedByTaskDocGeneration;
	}

	/**
	 * Gets the object that must use the selected objects (user).
	 * @return the object that must use the selected objects (user)
	 */
	public Integer getUsedByUser() {
		return usedByUser;
	}

	/**
	 * Sets the object that must use the selected objects (user).
	 * @param usedByUser the object that must use the selected objects (user)
	 */
	public void setUsedByUser(Integer usedByUser) {
		// Stored as given; the same instance can be refilled with a different user value between
		// queries.
		this.usedByUser = usedByUser;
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
		// Null removes the workspace criterion; nothing else in the class reads or changes this
		// field.
		this.usedByWorkspace = usedByWorkspace;
	}

	/**
	 * Gets the execution context the selected objects refer to.
	 * @return the execution context the selected objects refer to
	 */
	public Integer getExecutionContextOid() {
		// Returns null until setExecutionContextOid is called.
		return executionContextOid;
	}

	/**
	 * Sets the execution context the selected objects refer to.
	 * @param executionContextOid the execution context the selected objects refer to
	 */
	public void setExecutionContextOid(Integer executionContextOid) {
		// Stored without a lookup; any Integer is accepted, null included.
		this.executionContextOid = executionContextOid;
	}

	/**
	 * Gets the execution mode.
	 * @return the execution mode
	 */
	public Integer getExecutionMode() {
		// The mode is returned exactly as it was set, with no mapping or default applied here.
		return executionMode;
	}

	/**
	 * Sets the execution mode.
	 * @param executionMode the execution mode
	 */
	public void setExecutionMode(Integer executionMode) {
		// No range or allowed-value check is made, so whatever Integer is passed is kept, null
		// meaning no mode was given.
		this.executionMode = executionMode;
	}
}
