/*
 * Serializable holder for one filter passed to a report, dashboard or form: its name, data type,
 * prompt and display options, hierarchical and value-list data, sort order and current values. The
 * values are kept in one array so that a filter can carry several values. getValue and setValue
 * give a single-value view over that same array, so both views always read and write one shared
 * state.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.DataType;
import java.util.List;

/**
 * Filter value passed to a report, a dashboard or a form.
 */
public class ReportFilter implements Serializable {
	private static final long serialVersionUID = 1L;


	private String name;
	private String description;
	private DataType datatype;
	private String format;
	private int promptType;
	private boolean mandatory;
	private boolean useFilter;
	private boolean visible;
	private boolean linkable;
	/**
	 * Holds every selected value. A null array and an empty array both make getValue return null.
	 */
	private Object[] values;
	private int selectForDisplayType;
	private boolean hierarchicalFilter;
	private List<HierarchicalElement> hierarchicalEltList;
	private List<ValueListElt> valueList;
	private SortOrder sortOrder;

	/**
	 * Returns only the first element, or null when the array is null or empty. For values {5, 7}
	 * it returns 5 and ignores 7.
	 */
	public Object getValue() {
		return values == null || values.length == 0 ? null : values[0];
	}

	/**
	 * Replaces the whole array. A non-null value becomes a one-element array, so any extra values
	 * set earlier are dropped. A null value clears the array to null, not to an empty array.
	 */
	public void setValue(Object value) {
		values = value == null ? null : new Object[] { value };
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public DataType getDatatype() {
		return datatype;
	}

	public void setDatatype(DataType datatype) {
		this.datatype = datatype;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getPromptType() {
		return promptType;
	}

	public void setPromptType(int promptType) {
		this.promptType = promptType;
	}

	/**
	 * Boolean getter with the get prefix, as getUseFilter below. JavaBeans introspection still
	 * maps it to the mandatory property.
	 */
	public boolean getMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean getUseFilter() {
		return useFilter;
	}

	public void setUseFilter(boolean useFilter) {
		this.useFilter = useFilter;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isLinkable() {
		return linkable;
	}

	public void setLinkable(boolean linkable) {
		this.linkable = linkable;
	}

	public Object[] getValues() {
		return values;
	}

	/**
	 * Keeps the caller's array itself without copying it, so later changes to that array show
	 * through getValue and getValues.
	 */
	public void setValues(Object[] values) {
		this.values = values;
	}

	public int getSelectForDisplayType() {
		return selectForDisplayType;
	}

	public void setSelectForDisplayType(int selectForDisplayType) {
		this.selectForDisplayType = selectForDisplayType;
	}

	public boolean isHierarchicalFilter() {
		return hierarchicalFilter;
	}

	public void setHierarchicalFilter(boolean hierarchicalFilter) {
		this.hierarchicalFilter = hierarchicalFilter;
	}

	public List<HierarchicalElement> getHierarchicalEltList() {
		return hierarchicalEltList;
	}

	public void setHierarchicalEltList(List<HierarchicalElement> hierarchicalEltList) {
		this.hierarchicalEltList = hierarchicalEltList;
	}

	public List<ValueListElt> getValueList() {
		return valueList;
	}

	public void setValueList(List<ValueListElt> valueList) {
		this.valueList = valueList;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}
}
