/*
 * Link list criteria: a source report name plus four destination names, one each for a dashboard,
 * an external session, a form and a report, added to the inherited criteria. All five are
 * independent strings that stay null until set.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the links list, by source report and destination object.
 */
public class LinkFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	/**
	 * Names the report a link starts from, unlike dstReport, which names the report the link leads
	 * to.
	 */
	private String reportName;
	/**
	 * Each destination field is a separate criterion. Nothing here limits a filter to a single
	 * destination kind, so several may be set at once.
	 */
	private String dstDashboard;
	private String dstExternalSession;
	private String dstForm;
	private String dstReport;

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
	 * @return the dst dashboard
	 */
	public String getDstDashboard() {
		return dstDashboard;
	}

	/**
	 * @param dstDashboard the new value
	 */
	public void setDstDashboard(String dstDashboard) {
		this.dstDashboard = dstDashboard;
	}

	/**
	 * @return the dst external session
	 */
	public String getDstExternalSession() {
		return dstExternalSession;
	}

	/**
	 * @param dstExternalSession the new value
	 */
	public void setDstExternalSession(String dstExternalSession) {
		this.dstExternalSession = dstExternalSession;
	}

	/**
	 * @return the dst form
	 */
	public String getDstForm() {
		return dstForm;
	}

	/**
	 * @param dstForm the new value
	 */
	public void setDstForm(String dstForm) {
		this.dstForm = dstForm;
	}

	/**
	 * @return the dst report
	 */
	public String getDstReport() {
		return dstReport;
	}

	/**
	 * @param dstReport the new value
	 */
	public void setDstReport(String dstReport) {
		this.dstReport = dstReport;
	}
}
