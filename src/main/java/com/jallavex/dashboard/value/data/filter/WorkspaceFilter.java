/*
 * Adds four name criteria to the inherited owner criteria for listing workspaces: a control group,
 * a dashboard, a report and a session group. Each starts as null and is stored exactly as given;
 * nothing here links the fields or checks that a name exists.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the workspaces list.
 */
public class WorkspaceFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	/**
	 * Independent criteria; combining several of them, and treating null or empty strings, is left
	 * to the code that reads this filter.
	 */
	private String controlGroupName;
	private String dashboardName;
	private String reportName;
	private String sessionGroupName;

	/**
	 * @return the control group name
	 */
	public String getControlGroupName() {
		return controlGroupName;
	}

	/**
	 * @param controlGroupName the new value
	 */
	public void setControlGroupName(String controlGroupName) {
		this.controlGroupName = controlGroupName;
	}

	/**
	 * @return the dashboard name
	 */
	public String getDashboardName() {
		return dashboardName;
	}

	/**
	 * @param dashboardName the new value
	 */
	public void setDashboardName(String dashboardName) {
		this.dashboardName = dashboardName;
	}

	/**
	 * @return the report name
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * @param reportName the new value
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/**
	 * @return the session group name
	 */
	public String getSessionGroupName() {
		return sessionGroupName;
	}

	/**
	 * @param sessionGroupName the new value
	 */
	public void setSessionGroupName(String sessionGroupName) {
		this.sessionGroupName = sessionGroupName;
	}
}
