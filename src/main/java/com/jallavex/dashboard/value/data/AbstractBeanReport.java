/*
 * Holds the definition shared by every kind of report: the available field groups, the filter
 * list, an optional top expression and the display properties. It also keeps the integer-coded
 * type, execution mode and paging, along with positions and on/off switches for filters, comments,
 * export and grouping. Each accessor reads or replaces one field with no check or side effect, and
 * the two lists are handed out live. Subclasses must supply the section list through
 * getSectionList, whose element type each kind of report chooses.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.query.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition part common to every kind of report (standard, cross table): available fields,
 * filters, display properties and the execution, export and filter settings.
 */
public abstract class AbstractBeanReport extends BeanReport {
	/** The avl group list. */
	private List<BeanReportAvlGroup> avlGroupList = new ArrayList<BeanReportAvlGroup>();
	/** The filter list. */
	private List<AbstractBeanReportFilter> filterList = new ArrayList<AbstractBeanReportFilter>();
	/** The top expression. */
	private Expression topExpression;
	/** The display properties. */
	private DisplayProperties displayProperties;
	/** The report type. */
	private int reportType;
	/** The execution mode. */
	private int executionMode;
	/** The rows per page. */
	private int rowsPerPage;
	/** The filter content. */
	private BeanReport.FilterContent filterContent;
	/** The filter position. */
	private Position filterPosition;
	/** The comment position. */
	private Position commentPosition;
	/** The col row inversion. */
	private boolean colRowInversion;
	/** The force group by. */
	private boolean forceGroupBy;
	/** The auto validate filter. */
	private boolean autoValidateFilter;
	/** The pdf export enabled. */
	private boolean pdfExportEnabled;
	/** The xls export enabled. */
	private boolean xlsExportEnabled;
	/** The modified. */
	private boolean modified;

	/**
	 * Gets the avl group list.
	 * @return the avl group list
	 */
	public List<BeanReportAvlGroup> getAvlGroupList() {
		// Returns the live list, so adding a group through it changes this report; the list starts
		// as an empty ArrayList rather than null.
		return avlGroupList;
	}

	/**
	 * Sets the avl group list.
	 * @param avlGroupList the avl group list
	 */
	public void setAvlGroupList(List<BeanReportAvlGroup> avlGroupList) {
		// Replaces the list reference without copying it, so a later change to the passed list
		// shows in this report, and a null is stored as given.
		this.avlGroupList = avlGroupList;
	}

	/**
	 * Gets the filter list.
	 * @return the filter list
	 */
	public List<AbstractBeanReportFilter> getFilterList() {
		// A live, initially empty list whose elements are typed by the abstract
		// AbstractBeanReportFilter, so filters of different concrete kinds can be held together.
		return filterList;
	}

	/**
	 * Sets the filter list.
	 * @param filterList the filter list
	 */
	public void setFilterList(List<AbstractBeanReportFilter> filterList) {
		this.filterList = filterList;
	}

	/**
	 * Gets the top expression.
	 * @return the top expression
	 */
	public Expression getTopExpression() {
		// Null until set; nothing here supplies a default top expression.
		return topExpression;
	}

	/**
	 * Sets the top expression.
	 * @param topExpression the top expression
	 */
	public void setTopExpression(Expression topExpression) {
		this.topExpression = topExpression;
	}

	/**
	 * Gets the display properties.
	 * @return the display properties
	 */
	public DisplayProperties getDisplayProperties() {
		return displayProperties;
	}

	/**
	 * Sets the display properties.
	 * @param displayProperties the display properties
	 */
	public void setDisplayProperties(DisplayProperties displayProperties) {
		this.displayProperties = displayProperties;
	}

	/**
	 * Gets the report type.
	 * @return the report type
	 */
	public int getReportType() {
		// Stored as a bare int; no range or set of constants is checked here, so any number is
		// kept.
		return reportType;
	}

	/**
	 * Sets the report type.
	 * @param reportType the report type
	 */
	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	/**
	 * Gets the execution mode.
	 * @return the execution mode
	 */
	public int getExecutionMode() {
		// Like the report type, the execution mode is a plain unchecked int.
		return executionMode;
	}

	/**
	 * Sets the execution mode.
	 * @param executionMode the execution mode
	 */
	public void setExecutionMode(int executionMode) {
		this.executionMode = executionMode;
	}

	/**
	 * Gets the rows per page.
	 * @return the rows per page
	 */
	public int getRowsPerPage() {
		// A primitive int that starts at 0; zero or negative values are stored without complaint.
		return rowsPerPage;
	}

	/**
	 * Sets the rows per page.
	 * @param rowsPerPage the rows per page
	 */
	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	/**
	 * Gets the filter content.
	 * @return the filter content
	 */
	public BeanReport.FilterContent getFilterContent() {
		return filterContent;
	}

	/**
	 * Sets the filter content.
	 * @param filterContent the filter content
	 */
	public void setFilterContent(BeanReport.FilterContent filterContent) {
		// The type of this field is nested in BeanReport, the superclass.
		this.filterContent = filterContent;
	}

	/**
	 * Gets the filter position.
	 * @return the filter position
	 */
	public Position getFilterPosition() {
		return filterPosition;
	}

	/**
	 * Sets the filter position.
	 * @param filterPosition the filter position
	 */
	public void setFilterPosition(Position filterPosition) {
		this.filterPosition = filterPosition;
	}

	/**
	 * Gets the comment position.
	 * @return the comment position
	 */
	public Position getCommentPosition() {
		return commentPosition;
	}

	/**
	 * Sets the comment position.
	 * @param commentPosition the comment position
	 */
	public void setCommentPosition(Position commentPosition) {
		this.commentPosition = commentPosition;
	}

	/**
	 * Gets the col row inversion.
	 * @return the col row inversion
	 */
	public boolean getColRowInversion() {
		// Uses the get prefix for a primitive boolean, as getForceGroupBy does, while the other
		// flags use is; both prefixes give the same bean property name.
		return colRowInversion;
	}

	/**
	 * Sets the col row inversion.
	 * @param colRowInversion the col row inversion
	 */
	public void setColRowInversion(boolean colRowInversion) {
		this.colRowInversion = colRowInversion;
	}

	/**
	 * Gets the force group by.
	 * @return the force group by
	 */
	public boolean getForceGroupBy() {
		return forceGroupBy;
	}

	/**
	 * Sets the force group by.
	 * @param forceGroupBy the force group by
	 */
	public void setForceGroupBy(boolean forceGroupBy) {
		this.forceGroupBy = forceGroupBy;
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
		this.autoValidateFilter = autoValidateFilter;
	}

	/**
	 * Gets the pdf export enabled.
	 * @return the pdf export enabled
	 */
	public boolean isPdfExportEnabled() {
		// The export switches start false, so both PDF and XLS export are off for a new instance
		// until they are enabled.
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
	 * Gets the xls export enabled.
	 * @return the xls export enabled
	 */
	public boolean isXlsExportEnabled() {
		return xlsExportEnabled;
	}

	/**
	 * Sets the xls export enabled.
	 * @param xlsExportEnabled the xls export enabled
	 */
	public void setXlsExportEnabled(boolean xlsExportEnabled) {
		this.xlsExportEnabled = xlsExportEnabled;
	}

	/**
	 * Gets the modified.
	 * @return the modified
	 */
	public boolean isModified() {
		// Only setModified changes this flag; none of the other setters marks the report as
		// modified, so a caller that edits the definition must set it itself.
		return modified;
	}

	/**
	 * Sets the modified.
	 * @param modified the modified
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * Gets the sections (break fields) of the report; each kind of report keeps its own section type.
	 * @return the section list
	 */
	public abstract List<? extends BeanReportSection> getSectionList();
}
