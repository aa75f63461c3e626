/*
 * Criteria for listing dashboards. On top of the owner entity, name, description and search
 * criteria it inherits, it adds six related names (execution context, extern session, form, page
 * layout, report, text), a workspace name and an execution mode. Every field is a reference type
 * that defaults to null, so an unset criterion stays distinct from any real value. Each getter
 * returns exactly what was last set, with no defaulting or validation.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the dashboards list.
 */
public class DashboardFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	private String executionContextName;
	private String externSessionName;
	private String formName;
	private String pageLayoutName;
	private String reportName;
	private String textName;
	/**
	 * Integer rather than int, so an unset mode (null) is not confused with a mode of 0.
	 */
	private Integer executionMode;
	/**
	 * The workspace criterion is kept separate from the owner entity name inherited from
	 * OwnerEntityFilter.
	 */
	private String workspaceName;

	/**
	 * @return the execution context name
	 */
	public String getExecutionContextName() {
		return executionContextName;
	}

	/**
	 * @param executionContextName the new value
	 */
	public void setExecutionContextName(String executionContextName) {
		this.executionContextName = executionContextName;
	}

	/**
	 * @return the extern session name
	 */
	public String getExternSessionName() {
		return externSessionName;
	}

	/**
	 * @param externSessionName the new value
	 */
	public void setExternSessionName(String externSessionName) {
		this.externSessionName = externSessionName;
	}

	/**
	 * @return the form name
	 */
	public String getFormName() {
		return formName;
	}

	/**
	 * @param formName the new value
	 */
	public void setFormName(String formName) {
		this.formName = formName;
	}

	/**
	 * @return the page layout name
	 */
	public String getPageLayoutName() {
		return pageLayoutName;
	}

	/**
	 * @param pageLayoutName the new value
	 */
	public void setPageLayoutName(String pageLayoutName) {
		this.pageLayoutName = pageLayoutName;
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
	 * @return the text name
	 */
	public String getTextName() {
		return textName;
	}

	/**
	 * @param textName the new value
	 */
	public void setTextName(String textName) {
		this.textName = textName;
	}

	/**
	 * @return the execution mode
	 */
	public Integer getExecutionMode() {
		return executionMode;
	}

	/**
	 * @param executionMode the new value
	 */
	public void setExecutionMode(Integer executionMode) {
		this.executionMode = executionMode;
	}

	/**
	 * @return the workspace name
	 */
	public String getWorkspaceName() {
		return workspaceName;
	}

	/**
	 * @param workspaceName the new value
	 */
	public void setWorkspaceName(String workspaceName) {
		this.workspaceName = workspaceName;
	}
}
