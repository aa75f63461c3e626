/*
 * Holds optional criteria for selecting links: a source report, a destination dashboard, external
 * session, form and report, and a report the links refer to. All are Integer identifiers added to
 * the owner entity and display selection type inherited from DbOwnerEntityFilter. Each field is
 * independent and starts as null. Setters store values without checks, so zero or negative values
 * pass through unchanged and a getter returns exactly the last value set.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the link list.
 */
public class DbLinkFilter extends DbOwnerEntityFilter {
	/** The dst dashboard. */
	private Integer dstDashboard;
	/** The dst external session. */
	private Integer dstExternalSession;
	/** The dst form. */
	private Integer dstForm;
	/** The report the selected objects refer to. */
	private Integer reportOid;
	/** The dst report. */
	private Integer dstReport;
	/** The src report. */
	private Integer srcReport;

	/**
	 * Creates an empty filter.
	 */
	public DbLinkFilter() {
		// Chains through DbOwnerEntityFilter to DbVersionFilter; the owner entity and selection
		// type inherited from the first also start as null.
		super();
	}

	/**
	 * Gets the dst dashboard.
	 * @return the dst dashboard
	 */
	public Integer getDstDashboard() {
		return dstDashboard;
	}

	/**
	 * Sets the dst dashboard.
	 * @param dstDashboard the dst dashboard
	 */
	public void setDstDashboard(Integer dstDashboard) {
		this.dstDashboard = dstDashboard;
	}

	/**
	 * Gets the dst external session.
	 * @return the dst external session
	 */
	public Integer getDstExternalSession() {
		return dstExternalSession;
	}

	/**
	 * Sets the dst external session.
	 * @param dstExternalSession the dst external session
	 */
	public void setDstExternalSession(Integer dstExternalSession) {
		this.dstExternalSession = dstExternalSession;
	}

	/**
	 * Gets the dst form.
	 * @return the dst form
	 */
	public Integer getDstForm() {
		return dstForm;
	}

	/**
	 * Sets the dst form.
	 * @param dstForm the dst form
	 */
	public void setDstForm(Integer dstForm) {
		this.dstForm = dstForm;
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
		// reportOid is kept apart from srcReport and dstReport, so setting it leaves both of those
		// untouched.
		this.reportOid = reportOid;
	}

	/**
	 * Gets the dst report.
	 * @return the dst report
	 */
	public Integer getDstReport() {
		return dstReport;
	}

	/**
	 * Sets the dst report.
	 * @param dstReport the dst report
	 */
	public void setDstReport(Integer dstReport) {
		this.dstReport = dstReport;
	}

	/**
	 * Gets the src report.
	 * @return the src report
	 */
	public Integer getSrcReport() {
		return srcReport;
	}

	/**
	 * Sets the src report.
	 * @param srcReport the src report
	 */
	public void setSrcReport(Integer srcReport) {
		this.srcReport = srcReport;
	}
}
