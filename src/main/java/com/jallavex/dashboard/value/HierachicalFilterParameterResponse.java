/*
 * Returns the usable fields as a list of AbstractBeanReportAvlField objects. The list stays null
 * until set and answers a request whose field names travel as plain strings.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;

import java.util.List;

/**
 * Response listing the fields of a hierarchical filter.
 */
public class HierachicalFilterParameterResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<AbstractBeanReportAvlField> fieldNameList;

	public List<AbstractBeanReportAvlField> getFieldNameList() {
		return fieldNameList;
	}

	public void setFieldNameList(List<AbstractBeanReportAvlField> fieldNameList) {
		this.fieldNameList = fieldNameList;
	}
}
