/*
 * Extends the link core with a source report and the field in it that carries the link, four kinds
 * of destination (report, dashboard, ext session and form), each held as an identifier and a name,
 * and display options. Destination identifiers are boxed Integers so that null marks the kinds not
 * used, while the source report identifier is an int that defaults to 0. Two lists of
 * BeanLinkField, one for field filters and one for filter filters, start empty and are returned
 * live. Nothing here limits how many destinations are set at once.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a link: its source report and field, its destination and the field and filter
 * mappings.
 */
public class BeanLinkDefinition extends BeanLink {
	/** The src report OID. */
	private int srcReportOID;
	/** The src report name. */
	private String srcReportName;
	/** The linked field name. */
	private String linkedFieldName;
	/** The dst report OID. */
	private Integer dstReportOID;
	/** The dst report name. */
	private String dstReportName;
	/** The dst dash board OID. */
	private Integer dstDashBoardOID;
	/** The dst dash board name. */
	private String dstDashBoardName;
	/** The dst ext session OID. */
	private Integer dstExtSessionOID;
	/** The dst ext session name. */
	private String dstExtSessionName;
	/** The dst form OID. */
	private Integer dstFormOID;
	/** The dst form name. */
	private String dstFormName;
	/** The sort order. */
	private int sortOrder;
	/** The dst in new window. */
	private boolean dstInNewWindow;
	/** The frm val refresh. */
	private boolean frmValRefresh;
	/** The preview. */
	private boolean preview;
	/** The bean link field filter list. */
	private List<BeanLinkField> beanLinkFieldFilterList = new ArrayList<BeanLinkField>();
	/** The bean link filter filter list. */
	private List<BeanLinkField> beanLinkFilterFilterList = new ArrayList<BeanLinkField>();

	/**
	 * Gets the src report OID.
	 * @return the src report OID
	 */
	public int getSrcReportOID() {
		return srcReportOID;
	}

	/**
	 * Sets the src report OID.
	 * @param srcReportOID the src report OID
	 */
	public void setSrcReportOID(int srcReportOID) {
		// An int, so there is no null for a missing source report; it is 0 when never set.
		this.srcReportOID = srcReportOID;
	}

	/**
	 * Gets the src report name.
	 * @return the src report name
	 */
	public String getSrcReportName() {
		return srcReportName;
	}

	/**
	 * Sets the src report name.
	 * @param srcReportName the src report name
	 */
	public void setSrcReportName(String srcReportName) {
		// Stored independently of the identifier, so the name can go stale if only the identifier
		// changes.
		this.srcReportName = srcReportName;
	}

	/**
	 * Gets the linked field name.
	 * @return the linked field name
	 */
	public String getLinkedFieldName() {
		return linkedFieldName;
	}

	/**
	 * Sets the linked field name.
	 * @param linkedFieldName the linked field name
	 */
	public void setLinkedFieldName(String linkedFieldName) {
		// The field name is a plain string. Nothing here checks that it exists in the source
		// report.
		this.linkedFieldName = linkedFieldName;
	}

	/**
	 * Gets the dst report OID.
	 * @return the dst report OID
	 */
	public Integer getDstReportOID() {
		return dstReportOID;
	}

	/**
	 * Sets the dst report OID.
	 * @param dstReportOID the dst report OID
	 */
	public void setDstReportOID(Integer dstReportOID) {
		// Null clears the report destination. The name field is set independently and may disagree
		// with the identifier.
		this.dstReportOID = dstReportOID;
	}

	/**
	 * Gets the dst report name.
	 * @return the dst report name
	 */
	public String getDstReportName() {
		return dstReportName;
	}

	/**
	 * Sets the dst report name.
	 * @param dstReportName the dst report name
	 */
	public void setDstReportName(String dstReportName) {
		this.dstReportName = dstReportName;
	}

	/**
	 * Gets the dst dash board OID.
	 * @return the dst dash board OID
	 */
	public Integer getDstDashBoardOID() {
		// May return null, and a caller that unboxes the result into an int then gets a
		// NullPointerException.
		return dstDashBoardOID;
	}

	/**
	 * Sets the dst dash board OID.
	 * @param dstDashBoardOID the dst dash board OID
	 */
	public void setDstDashBoardOID(Integer dstDashBoardOID) {
		this.dstDashBoardOID = dstDashBoardOID;
	}

	/**
	 * Gets the dst dash board name.
	 * @return the dst dash board name
	 */
	public String getDstDashBoardName() {
		return dstDashBoardName;
	}

	/**
	 * Sets the dst dash board name.
	 * @param dstDashBoardName the dst dash board name
	 */
	public void setDstDashBoardName(String dstDashBoardName) {
		this.dstDashBoardName = dstDashBoardName;
	}

	/**
	 * Gets the dst ext session OID.
	 * @return the dst ext session OID
	 */
	public Integer getDstExtSessionOID() {
		return dstExtSessionOID;
	}

	/**
	 * Sets the dst ext session OID.
	 * @param dstExtSessionOID the dst ext session OID
	 */
	public void setDstExtSessionOID(Integer dstExtSessionOID) {
		// Boxed like the other destination identifiers, so null is kept.
		this.dstExtSessionOID = dstExtSessionOID;
	}

	/**
	 * Gets the dst ext session name.
	 * @return the dst ext session name
	 */
	public String getDstExtSessionName() {
		return dstExtSessionName;
	}

	/**
	 * Sets the dst ext session name.
	 * @param dstExtSessionName the dst ext session name
	 */
	public void setDstExtSessionName(String dstExtSessionName) {
		this.dstExtSessionName = dstExtSessionName;
	}

	/**
	 * Gets the dst form OID.
	 * @return the dst form OID
	 */
	public Integer getDstFormOID() {
		return dstFormOID;
	}

	/**
	 * Sets the dst form OID.
	 * @param dstFormOID the dst form OID
	 */
	public void setDstFormOID(Integer dstFormOID) {
		// Null is accepted here, as it is for the report, dashboard and ext session identifiers.
		this.dstFormOID = dstFormOID;
	}

	/**
	 * Gets the dst form name.
	 * @return the dst form name
	 */
	public String getDstFormName() {
		return dstFormName;
	}

	/**
	 * Sets the dst form name.
	 * @param dstFormName the dst form name
	 */
	public void setDstFormName(String dstFormName) {
		// Like the other destination names, kept apart from the identifier and may be null.
		this.dstFormName = dstFormName;
	}

	/**
	 * Gets the sort order.
	 * @return the sort order
	 */
	public int getSortOrder() {
		// A plain int that defaults to 0. Nothing here keeps sort orders unique among links, so
		// two links may share one.
		return sortOrder;
	}

	/**
	 * Sets the sort order.
	 * @param sortOrder the sort order
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Gets the dst in new window.
	 * @return the dst in new window
	 */
	public boolean isDstInNewWindow() {
		// This flag and the two that follow all default to false when never set.
		return dstInNewWindow;
	}

	/**
	 * Sets the dst in new window.
	 * @param dstInNewWindow the dst in new window
	 */
	public void setDstInNewWindow(boolean dstInNewWindow) {
		this.dstInNewWindow = dstInNewWindow;
	}

	/**
	 * Gets the frm val refresh.
	 * @return the frm val refresh
	 */
	public boolean isFrmValRefresh() {
		return frmValRefresh;
	}

	/**
	 * Sets the frm val refresh.
	 * @param frmValRefresh the frm val refresh
	 */
	public void setFrmValRefresh(boolean frmValRefresh) {
		this.frmValRefresh = frmValRefresh;
	}

	/**
	 * Gets the preview.
	 * @return the preview
	 */
	public boolean isPreview() {
		return preview;
	}

	/**
	 * Sets the preview.
	 * @param preview the preview
	 */
	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	/**
	 * Gets the bean link field filter list.
	 * @return the bean link field filter list
	 */
	public List<BeanLinkField> getBeanLinkFieldFilterList() {
		// Returned live so entries can be added without the setter. This list and the filter
		// filter list hold the same element type, so only the list an entry sits in tells the two
		// kinds apart.
		return beanLinkFieldFilterList;
	}

	/**
	 * Sets the bean link field filter list.
	 * @param beanLinkFieldFilterList the bean link field filter list
	 */
	public void setBeanLinkFieldFilterList(List<BeanLinkField> beanLinkFieldFilterList) {
		// Replaces the list reference. Passing null makes the getter return null instead of an
		// empty list.
		this.beanLinkFieldFilterList = beanLinkFieldFilterList;
	}

	/**
	 * Gets the bean link filter filter list.
	 * @return the bean link filter filter list
	 */
	public List<BeanLinkField> getBeanLinkFilterFilterList() {
		// Starts empty like the field filter list and is returned live.
		return beanLinkFilterFilterList;
	}

	/**
	 * Sets the bean link filter filter list.
	 * @param beanLinkFilterFilterList the bean link filter filter list
	 */
	public void setBeanLinkFilterFilterList(List<BeanLinkField> beanLinkFilterFilterList) {
		// As with the field filter setter, the reference is kept as given, without a copy.
		this.beanLinkFilterFilterList = beanLinkFilterFilterList;
	}
}
