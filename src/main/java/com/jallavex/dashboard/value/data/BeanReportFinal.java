/*
 * A flattened view of a report, holding its used fields, resolved filters and sections. The lists
 * have getters but no setters, so they are never replaced. Callers fill them through the
 * references the getters return.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import java.util.ArrayList;
import java.util.List;

/**
 * Flattened view of a report: its used fields, resolved filters and sections.
 */
public class BeanReportFinal extends Bean {

	/**
	 * Stored as a plain int and 0 until set.
	 */
	private int executionMode;
	private List<BeanReportUsedField> fieldList = new ArrayList<BeanReportUsedField>();
	/**
	 * Holds ReportFilter entries rather than BeanReportFilter.
	 */
	private List<ReportFilter> filterList = new ArrayList<ReportFilter>();
	private List<BeanReportSection> reportSectionList = new ArrayList<BeanReportSection>();

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.REPORT;
	}

	public int getExecutionMode() {
		return executionMode;
	}

	public void setExecutionMode(int executionMode) {
		this.executionMode = executionMode;
	}

	public List<BeanReportUsedField> getFieldList() {
		return fieldList;
	}

	public List<ReportFilter> getFilterList() {
		return filterList;
	}

	public List<BeanReportSection> getReportSectionList() {
		return reportSectionList;
	}
}
