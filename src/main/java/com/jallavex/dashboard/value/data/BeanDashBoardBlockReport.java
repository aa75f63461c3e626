/*
 * Adds to a dashboard block the report it shows, referenced by an integer OID and a name. The two
 * are set separately and are copies, so a later report rename does not reach reportName.
 */
package com.jallavex.dashboard.value.data;

/**
 * A dashboard block showing a report.
 */
public class BeanDashBoardBlockReport extends BeanDashBoardBlock {
	/** The report oid. */
	private int reportOid;
	/** The report name. */
	private String reportName;

	/**
	 * Gets the report oid.
	 * @return the report oid
	 */
	public int getReportOid() {
		return reportOid;
	}

	/**
	 * Sets the report oid.
	 * @param reportOid the report oid
	 */
	public void setReportOid(int reportOid) {
		this.reportOid = reportOid;
	}

	/**
	 * Gets the report name.
	 * @return the report name
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * Sets the report name.
	 * @param reportName the report name
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
}
