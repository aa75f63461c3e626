/*
 * Sort of a cross-table header field. It holds the field that gives the sort value, the order, and
 * an aggregation used to sort on aggregated values; all of them are null until set.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * Sort of a cross-table header field.
 */
public class BeanReportSortField implements Serializable {
	private static final long serialVersionUID = 1L;


	/**
	 * Typed as the abstract field, so a calculated field can also be the sort key.
	 */
	private AbstractBeanReportAvlField field;
	private SortOrder sortOrder;
	private FieldAgregation agregationSort;

	public AbstractBeanReportAvlField getField() {
		return field;
	}

	public void setField(AbstractBeanReportAvlField field) {
		this.field = field;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	public FieldAgregation getAgregationSort() {
		return agregationSort;
	}

	public void setAgregationSort(FieldAgregation agregationSort) {
		this.agregationSort = agregationSort;
	}
}
