/*
 * Extends the dashboard core with what is needed to display it: the ordered templates, each a page
 * of blocks, and the dashboard filters. It also holds an auto refresh delay and flags for showing
 * and auto-validating filters, for PDF export and for booklet output. Both lists start empty and
 * are handed out live, so building a dashboard means adding to the lists returned by the getters.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a dashboard: its templates (pages of blocks), filters and display settings.
 */
public class BeanDashBoardDefinition extends BeanDashBoard {
	/** The template list. */
	private List<BeanDashBoardTemplate> templateList = new ArrayList<BeanDashBoardTemplate>();
	/** The filter list. */
	private List<BeanDashBoardFilter> filterList = new ArrayList<BeanDashBoardFilter>();
	/** The auto refresh delay. */
	private int autoRefreshDelay;
	/** The show filter first. */
	private boolean showFilterFirst;
	/** The auto validate filter. */
	private boolean autoValidateFilter;
	/** The pdf export enabled. */
	private boolean pdfExportEnabled;
	/** The pdf booklet. */
	private boolean pdfBooklet;

	/**
	 * Gets the template list.
	 * @return the template list
	 */
	public List<BeanDashBoardTemplate> getTemplateList() {
		return templateList;
	}

	/**
	 * Sets the template list.
	 * @param templateList the template list
	 */
	public void setTemplateList(List<BeanDashBoardTemplate> templateList) {
		// Keeps the caller's list instance, so later changes the caller makes show in this
		// definition; null is stored if passed.
		this.templateList = templateList;
	}

	/**
	 * Gets the filter list.
	 * @return the filter list
	 */
	public List<BeanDashBoardFilter> getFilterList() {
		return filterList;
	}

	/**
	 * Sets the filter list.
	 * @param filterList the filter list
	 */
	public void setFilterList(List<BeanDashBoardFilter> filterList) {
		// Same as for templates: the given list is kept by reference, and null is stored if
		// passed.
		this.filterList = filterList;
	}

	/**
	 * Gets the auto refresh delay.
	 * @return the auto refresh delay
	 */
	public int getAutoRefreshDelay() {
		return autoRefreshDelay;
	}

	/**
	 * Sets the auto refresh delay.
	 * @param autoRefreshDelay the auto refresh delay
	 */
	public void setAutoRefreshDelay(int autoRefreshDelay) {
		// An int with no unit or range check here; it stays 0 until set.
		this.autoRefreshDelay = autoRefreshDelay;
	}

	/**
	 * Gets the show filter first.
	 * @return the show filter first
	 */
	public boolean isShowFilterFirst() {
		return showFilterFirst;
	}

	/**
	 * Sets the show filter first.
	 * @param showFilterFirst the show filter first
	 */
	public void setShowFilterFirst(boolean showFilterFirst) {
		this.showFilterFirst = showFilterFirst;
	}

	/**
	 * Gets the auto validate filter.
	 * @return the auto validate filter
	 */
	public boolean isAutoValidateFilter() {
		return autoValidateFilter;
	}

	/**
	 * Sets the auto validate filter.
	 * @param autoValidateFilter the auto validate filter
	 */
	public void setAutoValidateFilter(boolean autoValidateFilter) {
		// Independent of showFilterFirst; both default to false.
		this.autoValidateFilter = autoValidateFilter;
	}

	/**
	 * Gets the pdf export enabled.
	 * @return the pdf export enabled
	 */
	public boolean isPdfExportEnabled() {
		return pdfExportEnabled;
	}

	/**
	 * Sets the pdf export enabled.
	 * @param pdfExportEnabled the pdf export enabled
	 */
	public void setPdfExportEnabled(boolean pdfExportEnabled) {
		this.pdfExportEnabled = pdfExportEnabled;
	}

	/**
	 * Gets the pdf booklet.
	 * @return the pdf booklet
	 */
	public boolean isPdfBooklet() {
		return pdfBooklet;
	}

	/**
	 * Sets the pdf booklet.
	 * @param pdfBooklet the pdf booklet
	 */
	public void setPdfBooklet(boolean pdfBooklet) {
		// Stored apart from pdfExportEnabled; nothing here ties the booklet flag to whether export
		// is enabled.
		this.pdfBooklet = pdfBooklet;
	}
}
