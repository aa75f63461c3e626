/*
 * Requests the available values of one level of a hierarchical filter. The document, report and
 * filter names locate the filter, and currentFieldName names the level asked for. The preced*
 * fields carry the field, data type and chosen values of the level above, so the choice made one
 * level up travels with the request. The answer comes back as strings in
 * HierarchicalFilterResponse.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.SortOrder;
import com.jallavex.dashboard.value.structure.Document;
import com.jallavex.dashboard.value.util.DataType;

import java.util.List;

/**
 * Request for the values of a level of a hierarchical filter.
 */
public class HierarchicalFilterRequest extends Request {

	private static final long serialVersionUID = 1L;

	private Document document;
	private String reportName;
	private String reportFilterName;
	private String currentFieldName;
	/**
	 * A Boolean object, so it has three states: true, false, and null when never set.
	 */
	private Boolean completeList;
	private String precedFieldName;
	private DataType precedDataType;
	/**
	 * The elements are typed Object, so nothing here checks them against precedDataType.
	 */
	private List<Object> precedSelectValueList;
	/**
	 * format and sortOrder are independent of the field choice and stay null unless set.
	 */
	private String format;
	private SortOrder sortOrder;

	@Override
	public int getType() {
		return 36;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportFilterName() {
		return reportFilterName;
	}

	public void setReportFilterName(String reportFilterName) {
		this.reportFilterName = reportFilterName;
	}

	public String getCurrentFieldName() {
		return currentFieldName;
	}

	public void setCurrentFieldName(String currentFieldName) {
		this.currentFieldName = currentFieldName;
	}

	public Boolean getCompleteList() {
		return completeList;
	}

	public void setCompleteList(Boolean completeList) {
		this.completeList = completeList;
	}

	public String getPrecedFieldName() {
		return precedFieldName;
	}

	public void setPrecedFieldName(String precedFieldName) {
		this.precedFieldName = precedFieldName;
	}

	public DataType getPrecedDataType() {
		return precedDataType;
	}

	public void setPrecedDataType(DataType precedDataType) {
		this.precedDataType = precedDataType;
	}

	public List<Object> getPrecedSelectValueList() {
		return precedSelectValueList;
	}

	public void setPrecedSelectValueList(List<Object> precedSelectValueList) {
		this.precedSelectValueList = precedSelectValueList;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}
}
