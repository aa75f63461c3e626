/*
 * Represents a report as an ordered container of parts (any AbstractDocument) together with the
 * report-level settings used to display and export it. Parts are appended through add or addAll
 * and read back through get, getDocument, size, isEmpty or the iterator. A for-each over the
 * report therefore visits the parts in insertion order. The settings are plain fields with getters
 * and setters and no logic, and they never touch the part list.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.data.BeanCommand;
import com.jallavex.dashboard.value.data.BeanReport;
import com.jallavex.dashboard.value.data.Position;
import com.jallavex.dashboard.value.data.ReportFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A report as a document: its settings, and the list of its parts (tables, sections, images,
 * canvases) in order.
 */
public class ReportDocument extends BatchDocument implements Iterable<AbstractDocument> {
	private static final long serialVersionUID = 1L;

	/**
	 * Until their setters run, the object-typed settings start null, the booleans false and the
	 * ints 0.
	 */
	private SessionType sessionType;
	private String comment;
	private String style;
	/**
	 * pageLayoutOid and pageLayoutName are stored separately, and nothing keeps them consistent.
	 */
	private int pageLayoutOid;
	private String pageLayoutName;
	private DisplayProperties displayProperties;
	/**
	 * filterContent, filterPosition and commentPosition are independent settings; nothing here
	 * ties them to filterList or comment.
	 */
	private BeanReport.FilterContent filterContent;
	private Position filterPosition;
	private Position commentPosition;
	private boolean showFilterFirst;
	private boolean showHeader;
	/**
	 * The wildcard type lets a list of any ReportFilter subtype be stored. Through getFilterList,
	 * elements can only be read, not added.
	 */
	private List<? extends ReportFilter> filterList;
	/**
	 * rowsPerPage is a raw int with no check; 0 is what a report carries when it is never set.
	 */
	private int rowsPerPage;
	private boolean standard;
	private boolean customizable;
	private boolean customized;
	private boolean editAccess;
	/**
	 * The permission and export flags are stored as given; this class applies none of them itself.
	 */
	private boolean htmlAllowed;
	private boolean pdfExportEnabled;
	private boolean xlsExportEnabled;
	private boolean autoValidateFilter;
	private boolean ignoredDatas;
	/**
	 * Kept by reference with no copy, like commands below.
	 */
	private List<String> timeAxisLabels;
	/**
	 * Keys are Long, so a lookup with an int or Integer key will not match, because Map.get
	 * compares keys with equals and Integer never equals Long.
	 */
	private Map<Long, BeanCommand> commands;

	/**
	 * Final and created here, so it is never null. It changes through add, addAll and the remove
	 * method of the iterator this class returns.
	 */
	private final List<AbstractDocument> documentList = new ArrayList<AbstractDocument>();

	/**
	 * @param document the part to add at the end
	 */
	public void add(AbstractDocument document) {
		// Appends without checking, so both null and the same part added twice are accepted and
		// kept.
		documentList.add(document);
	}

	/**
	 * @param document the report whose parts are added at the end
	 */
	public void addAll(ReportDocument document) {
		// Copies the other report's part references, not the parts, so both reports then share the
		// same objects. The other report's settings are ignored, and a null argument throws
		// NullPointerException when its list is read.
		documentList.addAll(document.documentList);
	}

	/**
	 * @param index the position
	 * @return the part at this position
	 */
	public AbstractDocument get(int index) {
		// Same as getDocument. An index below 0, or at or above size(), throws
		// IndexOutOfBoundsException; for example, get(3) on a report of three parts throws.
		return documentList.get(index);
	}

	/**
	 * @param index the position
	 * @return the part at this position
	 */
	public AbstractDocument getDocument(int index) {
		// Duplicates get, reading the same list with the same bounds.
		return documentList.get(index);
	}

	/**
	 * @return the number of parts
	 */
	public int size() {
		return documentList.size();
	}

	/**
	 * @return true if the report has no part
	 */
	public boolean isEmpty() {
		return documentList.isEmpty();
	}

	@Override
	public Iterator<AbstractDocument> iterator() {
		// Returns the list's own iterator. Adding a part during a for-each over the report makes
		// the next step throw ConcurrentModificationException, and the iterator's remove takes the
		// part out of the report.
		return documentList.iterator();
	}

	/**
	 * @return the session type
	 */
	public SessionType getSessionType() {
		return sessionType;
	}

	/**
	 * @param sessionType the new value
	 */
	public void setSessionType(SessionType sessionType) {
		this.sessionType = sessionType;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the new value
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the style
	 */
	public String getStyle() {
		return style;
	}

	/**
	 * @param style the new value
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * @return the page layout oid
	 */
	public int getPageLayoutOid() {
		return pageLayoutOid;
	}

	/**
	 * @param pageLayoutOid the new value
	 */
	public void setPageLayoutOid(int pageLayoutOid) {
		this.pageLayoutOid = pageLayoutOid;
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
	 * @return the display properties
	 */
	public DisplayProperties getDisplayProperties() {
		return displayProperties;
	}

	/**
	 * @param displayProperties the new value
	 */
	public void setDisplayProperties(DisplayProperties displayProperties) {
		this.displayProperties = displayProperties;
	}

	/**
	 * @return the filter content
	 */
	public BeanReport.FilterContent getFilterContent() {
		return filterContent;
	}

	/**
	 * @param filterContent the new value
	 */
	public void setFilterContent(BeanReport.FilterContent filterContent) {
		this.filterContent = filterContent;
	}

	/**
	 * @return the filter position
	 */
	public Position getFilterPosition() {
		return filterPosition;
	}

	/**
	 * @param filterPosition the new value
	 */
	public void setFilterPosition(Position filterPosition) {
		this.filterPosition = filterPosition;
	}

	/**
	 * @return the comment position
	 */
	public Position getCommentPosition() {
		return commentPosition;
	}

	/**
	 * @param commentPosition the new value
	 */
	public void setCommentPosition(Position commentPosition) {
		this.commentPosition = commentPosition;
	}

	/**
	 * @return the show filter first
	 */
	public boolean isShowFilterFirst() {
		return showFilterFirst;
	}

	/**
	 * @param showFilterFirst the new value
	 */
	public void setShowFilterFirst(boolean showFilterFirst) {
		this.showFilterFirst = showFilterFirst;
	}

	/**
	 * @return the show header
	 */
	public boolean isShowHeader() {
		return showHeader;
	}

	/**
	 * @param showHeader the new value
	 */
	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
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

	/**
	 * @return the rows per page
	 */
	public int getRowsPerPage() {
		return rowsPerPage;
	}

	/**
	 * @param rowsPerPage the new value
	 */
	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	/**
	 * @return the standard
	 */
	public boolean isStandard() {
		return standard;
	}

	/**
	 * @param standard the new value
	 */
	public void setStandard(boolean standard) {
		this.standard = standard;
	}

	/**
	 * @return the customizable
	 */
	public boolean isCustomizable() {
		return customizable;
	}

	/**
	 * @param customizable the new value
	 */
	public void setCustomizable(boolean customizable) {
		this.customizable = customizable;
	}

	/**
	 * @return the customized
	 */
	public boolean isCustomized() {
		return customized;
	}

	/**
	 * @param customized the new value
	 */
	public void setCustomized(boolean customized) {
		this.customized = customized;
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
	 * @return the html allowed
	 */
	public boolean isHtmlAllowed() {
		return htmlAllowed;
	}

	/**
	 * @param htmlAllowed the new value
	 */
	public void setHtmlAllowed(boolean htmlAllowed) {
		this.htmlAllowed = htmlAllowed;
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
	 * @return the xls export enabled
	 */
	public boolean isXlsExportEnabled() {
		return xlsExportEnabled;
	}

	/**
	 * @param xlsExportEnabled the new value
	 */
	public void setXlsExportEnabled(boolean xlsExportEnabled) {
		this.xlsExportEnabled = xlsExportEnabled;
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
	 * @return the ignored datas
	 */
	public boolean isIgnoredDatas() {
		return ignoredDatas;
	}

	/**
	 * @param ignoredDatas the new value
	 */
	public void setIgnoredDatas(boolean ignoredDatas) {
		this.ignoredDatas = ignoredDatas;
	}

	/**
	 * @return the time axis labels
	 */
	public List<String> getTimeAxisLabels() {
		return timeAxisLabels;
	}

	/**
	 * @param timeAxisLabels the new value
	 */
	public void setTimeAxisLabels(List<String> timeAxisLabels) {
		this.timeAxisLabels = timeAxisLabels;
	}

	/**
	 * @return the commands
	 */
	public Map<Long, BeanCommand> getCommands() {
		return commands;
	}

	/**
	 * @param commands the new value
	 */
	public void setCommands(Map<Long, BeanCommand> commands) {
		this.commands = commands;
	}
}
