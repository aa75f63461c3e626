/*
 * A section of a report: a name, the available field it breaks on, a sort order, a format and a
 * style. The name is what ReportUniqueName exposes.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Section (page break on a field value) of a report.
 */
public class BeanReportSection implements Serializable, ReportUniqueName {
	private static final long serialVersionUID = 1L;


	private String name;
	/**
	 * Typed as the abstract field, so either a query-based or a calculated field can drive the
	 * section.
	 */
	private AbstractBeanReportAvlField field;
	private SortOrder sort;
	private String format;
	/**
	 * null until set.
	 */
	private StyleElement style;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AbstractBeanReportAvlField getField() {
		return field;
	}

	public void setField(AbstractBeanReportAvlField field) {
		this.field = field;
	}

	public SortOrder getSort() {
		return sort;
	}

	public void setSort(SortOrder sort) {
		this.sort = sort;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public StyleElement getStyle() {
		return style;
	}

	public void setStyle(StyleElement style) {
		this.style = style;
	}
}
