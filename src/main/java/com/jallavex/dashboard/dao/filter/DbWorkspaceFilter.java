/*
 * Holds six optional object-id criteria on top of those inherited from DbOwnerEntityFilter: two
 * referenced objects (control group, session group), two using objects (execution context, user),
 * and a dashboard and a report id. Each setter stores its Integer without checks, and each getter
 * returns it unchanged. All six start null.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the workspace list.
 */
public class DbWorkspaceFilter extends DbOwnerEntityFilter {
	/** The control group the selected objects refer to. */
	private Integer controlGroupOid;
	/** The session group the selected objects refer to. */
	private Integer sessionGroupOid;
	/** The object that must use the selected objects (execution context). */
	private Integer usedByExecutionContext;
	/** The object that must use the selected objects (user). */
	private Integer usedByUser;
	/** The dashboard the selected objects refer to. */
	private Integer dashboardOID;
	/** The report the selected objects refer to. */
	private Integer reportOID;

	/**
	 * Creates an empty filter.
	 */
	public DbWorkspaceFilter() {
		// All six fields start null.
		super();
	}

	/**
	 * Gets the control group the selected objects refer to.
	 * @return the control group the selected objects refer to
	 */
	public Integer getControlGroupOid() {
		// Returns null until setControlGroupOid is called; unboxing that null into an int throws
		// NullPointerException.
		return controlGroupOid;
	}

	/**
	 * Sets the control group the selected objects refer to.
	 * @param controlGroupOid the control group the selected objects refer to
	 */
	public void setControlGroupOid(Integer controlGroupOid) {
		this.controlGroupOid = controlGroupOid;
	}

	/**
	 * Gets the session group the selected objects refer to.
	 * @return the session group the selected objects refer to
	 */
	public Integer getSessionGroupOid() {
		return sessionGroupOid;
	}

	/**
	 * Sets the session group the selected objects refer to.
	 * @param sessionGroupOid the session group the selected objects refer to
	 */
	public void setSessionGroupOid(Integer sessionGroupOid) {
		// No check ties this id to controlGroupOid; both may be set at once.
		this.sessionGroupOid = sessionGroupOid;
	}

	/**
	 * Gets the object that must use the selected objects (execution context).
	 * @return the object that must use the selected objects (execution context)
	 */
	public Integer getUsedByExecutionContext() {
		return usedByExecutionContext;
	}

	/**
	 * Sets the object that must use the selected objects (execution context).
	 * @param usedByExecutionContext the object that must use the selected objects (execution context)
	 */
	public void setUsedByExecutionContext(Integer usedByExecutionContext) {
		this.usedByExecutionContext = usedByExecutionContext;
	}

	/**
	 * Gets the object that must use the selected objects (user).
	 * @return the object that must use the selected objects (user)
	 */
	public Integer getUsedByUser() {
		// Returns null until setUsedByUser is called; independent of usedByExecutionContext.
		return usedByUser;
	}

	/**
	 * Sets the object that must use the selected objects (user).
	 * @param usedByUser the object that must use the selected objects (user)
	 */
	public void setUsedByUser(Integer usedByUser) {
		// Any Integer replaces the previous value, null included.
		this.usedByUser = usedByUser;
	}

	/**
	 * Gets the dashboard the selected objects refer to.
	 * @return the dashboard the selected objects refer to
	 */
	public Integer getDashboardOID() {
		// The accessors keep the upper-case OID spelling of the field, getDashboardOID and
		// setDashboardOID, unlike the Oid spelling used for the other ids in this class.
		return dashboardOID;
	}

	/**
	 * Sets the dashboard the selected objects refer to.
	 * @param dashboardOID the dashboard the selected objects refer to
	 */
	public void setDashboardOID(Integer dashboardOID) {
		this.dashboardOID = dashboardOID;
	}

	/**
	 * Gets the report the selected objects refer to.
	 * @return the report the selected objects refer to
	 */
	public Integer getReportOID() {
		// Same upper-case OID spelling as dashboardOID: the accessors are getReportOID and
		// setReportOID.
		return reportOID;
	}

	/**
	 * Sets the report the selected objects refer to.
	 * @param reportOID the report the selected objects refer to
	 */
	public void setReportOID(Integer reportOID) {
		// Stores the id as given; zero, negative and null values are all kept.
		this.reportOID = reportOID;
	}
}
