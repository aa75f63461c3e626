/*
 * Report list criteria that add six name strings (color list, field group, page layout, query,
 * stroke type and style), a report type, an execution mode and a colRowInv flag to the inherited
 * criteria.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the reports list.
 */
public class ReportFilter extends OwnerEntityFilter {
	/**
	 * Shares its simple name with the ReportFilter in the data package, which holds a filter value
	 * rather than list criteria, so imports must pick the right one.
	 */
	private static final long serialVersionUID = 1L;

	private String colorListName;
	private String fieldGroupName;
	private String pageLayoutName;
	private String queryName;
	private String strokeTypeName;
	private String styleName;
	/**
	 * Boxed integers, so null stays distinct from every code, including 0. The meanings of the
	 * codes are not defined here.
	 */
	private Integer reportType;
	private Integer executionMode;
	/**
	 * Boxed, so the flag has a null state beside true and false.
	 */
	private Boolean colRowInv;

	/**
	 * @return the color list name
	 */
	public String getColorListName() {
		return colorListName;
	}

	/**
	 * @param colorListName the new value
	 */
	public void setColorListName(String colorListName) {
		this.colorListName = colorListName;
	}

	/**
	 * @return the field group name
	 */
	public String getFieldGroupName() {
		return fieldGroupName;
	}

	/**
	 * @param fieldGroupName the new value
	 */
	public void setFieldGroupName(String fieldGroupName) {
		this.fieldGroupName = fieldGroupName;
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
	 * @return the query name
	 */
	public String getQueryName() {
		return queryName;
	}

	/**
	 * @param queryName the new value
	 */
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	/**
	 * @return the stroke type name
	 */
	public String getStrokeTypeName() {
		return strokeTypeName;
	}

	/**
	 * @param strokeTypeName the new value
	 */
	public void setStrokeTypeName(String strokeTypeName) {
		this.strokeTypeName = strokeTypeName;
	}

	/**
	 * @return the style name
	 */
	public String getStyleName() {
		return styleName;
	}

	/**
	 * @param styleName the new value
	 */
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	/**
	 * @return the report type
	 */
	public Integer getReportType() {
		return reportType;
	}

	/**
	 * @param reportType the new value
	 */
	public void setReportType(Integer reportType) {
		this.reportType = reportType;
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
	 * @return the col row inv
	 */
	public Boolean getColRowInv() {
		return colRowInv;
	}

	/**
	 * @param colRowInv the new value
	 */
	public void setColRowInv(Boolean colRowInv) {
		this.colRowInv = colRowInv;
	}
}
