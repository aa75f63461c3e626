/*
 * Asks which fields a report's hierarchical filter may use, sending the report bean and a list of
 * field names; getType returns the fixed code 35.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.AbstractBeanReport;

import java.util.List;

/**
 * Request for the fields a hierarchical filter of a report can use.
 */
public class HierachicalFilterParameterRequest extends Request {

	private static final long serialVersionUID = 1L;

	private AbstractBeanReport report;
	/**
	 * Plain strings, whereas the response type holds AbstractBeanReportAvlField objects.
	 */
	private List<String> fieldNames;

	@Override
	public int getType() {
		return 35;
	}

	public AbstractBeanReport getReport() {
		return report;
	}

	public void setReport(AbstractBeanReport report) {
		this.report = report;
	}

	public List<String> getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(List<String> fieldNames) {
		this.fieldNames = fieldNames;
	}
}
