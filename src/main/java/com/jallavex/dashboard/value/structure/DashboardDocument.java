/*
 * Dashboard as a batch-producible document. It holds an ordered list of page templates, each with
 * its own blocks, plus dashboard-level filters and display and execution settings. It inherits
 * batch, id, name and description state from BatchDocument and AbstractDocument. No method here
 * ties the settings to one another or to the templates.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.data.ReportFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A dashboard as a document: its templates (pages) of blocks, its filters and settings.
 */
public class DashboardDocument extends BatchDocument {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list; list order is the page order callers see, and setTemplateList
	 * replaces the reference.
	 */
	private List<DashboardTemplate> templateList = new ArrayList<DashboardTemplate>();
	/**
	 * Raw int whose meaning is not defined in this class; it defaults to 0.
	 */
	private int executionMode;
	/**
	 * These boolean settings all default to false until set.
	 */
	private boolean filterFirst;
	private boolean pdfExportEnabled;
	private boolean autoValidateFilter;
	private boolean editAccess;
	/**
	 * Int with no unit given here, defaulting to 0.
	 */
	private int autoRefreshDelay;
	/**
	 * Null until set.
	 */
	private String pageLayoutName;
	/**
	 * Dashboard-level filters, stored apart from each block's own filterList; with the wildcard
	 * type, callers can read elements but cannot add any except null.
	 */
	private List<? extends ReportFilter> filterList;

	/**
	 * @return the template list
	 */
	public List<DashboardTemplate> getTemplateList() {
		return templateList;
	}

	/**
	 * @param templateList the new value
	 */
	public void setTemplateList(List<DashboardTemplate> templateList) {
		this.templateList = templateList;
	}

	/**
	 * @return the execution mode
	 */
	public int getExecutionMode() {
		return executionMode;
	}

	/**
	 * @param executionMode the new value
	 */
	public void setExecutionMode(int executionMode) {
		this.executionMode = executionMode;
	}

	/**
	 * @return the filter first
	 */
	public boolean isFilterFirst() {
		return filterFirst;
	}

	/**
	 * @param filterFirst the new value
	 */
	public void setFilterFirst(boolean filterFirst) {
		this.filterFirst = filterFirst;
	}

	/**
	 * @return the pdf export enabled
	 */
	public boolean isPdfExportEnabled() {
		return pdfExportEnabled;
	}

	/**
	 * @param pdfExportEnabled the new value
	 */
	public void setPdfExportEnabled(boolean pdfExportEnabled) {
		this.pdfExportEnabled = pdfExportEnabled;
	}

	/**
	 * @return the auto validate filter
	 */
	public boolean isAutoValidateFilter() {
		return autoValidateFilter;
	}

	/**
	 * @param autoValidateFilter the new value
	 */
	public void setAutoValidateFilter(boolean autoValidateFilter) {
		this.autoValidateFilter = autoValidateFilter;
	}

	/**
	 * @return the edit access
	 */
	public boolean isEditAccess() {
		return editAccess;
	}

	/**
	 * @param editAccess the new value
	 */
	public void setEditAccess(boolean editAccess) {
		this.editAccess = editAccess;
	}

	/**
	 * @return the auto refresh delay
	 */
	public int getAutoRefreshDelay() {
		return autoRefreshDelay;
	}

	/**
	 * @param autoRefreshDelay the new value
	 */
	public void setAutoRefreshDelay(int autoRefreshDelay) {
		this.autoRefreshDelay = autoRefreshDelay;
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
	 * @return the filter list
	 */
	public List<? extends ReportFilter> getFilterList() {
		return filterList;
	}

	/**
	 * @param filterList the new value
	 */
	public void setFilterList(List<? extends ReportFilter> filterList) {
		this.filterList = filterList;
	}
}
