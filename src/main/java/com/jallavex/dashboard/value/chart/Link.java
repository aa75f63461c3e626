/*
 * Describes a link from a cell or a section to another document: a name and a description, the
 * session type and the document name of the target, three display flags and the report filters
 * passed along. Every field starts null or false, so a new Link opens nothing in a new window,
 * refreshes no filter values and is no preview.
 */
package com.jallavex.dashboard.value.chart;

import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.ReportFilter;

import java.io.Serializable;
import java.util.List;

/**
 * A link from a table cell or a section to another document, with the filters to apply to it.
 */
public class Link implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Names the link itself, unlike documentName, which names the target.
	 */
	private String name;

	private String description;

	/**
	 * Used with documentName to identify the target; both start null.
	 */
	private SessionType sessionType;

	private String documentName;

	/**
	 * This flag and the next two are primitive, so they read false until set and are never null.
	 */
	private boolean dstInNewWnd;

	private boolean frmValRefresh;

	private boolean preview;

	/**
	 * Null until set, which differs from an empty list; the filters are kept by reference, not
	 * copied.
	 */
	private List<ReportFilter> reportFilterList;

	/**
	 * @return the link name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the link name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the session type of the target document
	 */
	public SessionType getSessionType() {
		return sessionType;
	}

	/**
	 * @param sessionType the session type of the target document
	 */
	public void setSessionType(SessionType sessionType) {
		this.sessionType = sessionType;
	}

	/**
	 * @return the name of the target document
	 */
	public String getDocumentName() {
		return documentName;
	}

	/**
	 * @param documentName the name of the target document
	 */
	public void setDocumentName(String documentName) {
		// Null until set; nothing here checks that a document of this name exists.
		this.documentName = documentName;
	}

	/**
	 * @return true if the target opens in a new window
	 */
	public boolean isDstInNewWnd() {
		return dstInNewWnd;
	}

	/**
	 * @param dstInNewWnd true if the target opens in a new window
	 */
	public void setDstInNewWnd(boolean dstInNewWnd) {
		this.dstInNewWnd = dstInNewWnd;
	}

	/**
	 * @return true if the filter values of the target are refreshed
	 */
	public boolean isFrmValRefresh() {
		return frmValRefresh;
	}

	/**
	 * @param frmValRefresh true if the filter values of the target are refreshed
	 */
	public void setFrmValRefresh(boolean frmValRefresh) {
		this.frmValRefresh = frmValRefresh;
	}

	/**
	 * @return true if the target opens as a preview
	 */
	public boolean isPreview() {
		return preview;
	}

	/**
	 * @param preview true if the target opens as a preview
	 */
	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	/**
	 * @return the filters applied to the target
	 */
	public List<ReportFilter> getReportFilterList() {
		return reportFilterList;
	}

	/**
	 * @param reportFilterList the filters applied to the target
	 */
	public void setReportFilterList(List<ReportFilter> reportFilterList) {
		this.reportFilterList = reportFilterList;
	}
}
