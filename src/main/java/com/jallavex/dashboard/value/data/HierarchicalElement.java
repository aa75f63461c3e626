/*
 * Serializable description of one level of a hierarchical filter: its name, description, data
 * type, format, prompt type, sort order, a complete-list flag and the values it offers.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.DataType;
import java.util.List;

/**
 * Level of a hierarchical filter with its values.
 */
public class HierarchicalElement implements Serializable {
	private static final long serialVersionUID = 1L;


	private String name;
	private String description;
	private DataType datatype;
	private String format;
	/**
	 * A plain int with no range check, 0 until set.
	 */
	private int promptType;
	private SortOrder sortOrder;
	/**
	 * Starts false.
	 */
	private boolean completeList;
	/**
	 * Typed List<?>, so elements come back as Object and callers must cast. It is null until set,
	 * unlike the pre-filled lists in the other beans. Serializing this object also requires the
	 * list and its elements to be serializable.
	 */
	private List<?> valueList;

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

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	public boolean isCompleteList() {
		return completeList;
	}

	public void setCompleteList(boolean completeList) {
		this.completeList = completeList;
	}

	public List<?> getValueList() {
		return valueList;
	}

	public void setValueList(List<?> valueList) {
		this.valueList = valueList;
	}
}
