/*
 * The abstract base of operands whose value the user supplies when the report runs. It holds the
 * prompt's name, data type, description key with per-locale descriptions, an int prompt type and
 * the chosen values as an Object[]. It also holds settings for the list of values offered (format,
 * sort order, complete list, cache table name, hierarchical filter with its element list) and the
 * flags linkable, mandatory, used and visible. All of these are plain fields with no rules between
 * them; for example, a hierarchical filter flag does not require or create a hierarchical element
 * list.
 */
package com.jallavex.dashboard.value.query;

import com.jallavex.dashboard.value.data.SortOrder;
import com.jallavex.dashboard.value.util.DataType;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An operand whose values the user chooses when the report runs (a prompt): its name, data type,
 * descriptions, prompt type, the values chosen or by default, how its value list is shown
 * (format, sort order, complete list, cache table, hierarchy) and its flags. A new operand is used
 * (applied as a condition) unless it is set unused.
 */
public abstract class InteractiveOperand extends Operand {

	private static final long serialVersionUID = 1L;

	private String name;
	private DataType dataType;
	private String descriptionKey;
	/**
	 * Final and without a setter; callers put localized descriptions into the map returned by
	 * getDescriptionMap.
	 */
	private final Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/**
	 * A plain int with no range enforced here; 0 until set.
	 */
	private int promptType;
	/**
	 * The array is stored and returned as is, so writing into the returned array changes the
	 * values this operand holds; it is null until set.
	 */
	private Object[] values;
	private String format;
	private SortOrder sortOrder;
	/**
	 * Booleans without an initializer start as false, so a new operand is not complete-list,
	 * hierarchical, linkable, mandatory or visible until set.
	 */
	private boolean completeList;
	private String cacheTableName;
	private boolean hierarchicalFilter;
	/**
	 * Null by default, whatever hierarchicalFilter says; code reading it must handle null.
	 */
	private List<PromptHierarchicalElt> hierarchicalEltList;
	private boolean linkable;
	private boolean mandatory;
	/**
	 * The only flag initialized to true: a new operand counts as used until setUsed(false) is
	 * called.
	 */
	private boolean used = true;
	private boolean visible;

	@Override
	public String toString() {
		// Puts a "?" before the name, so an operand named REGION prints "?REGION" and an unnamed
		// one prints "?null".
		return "?" + name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public String getDescriptionKey() {
		return descriptionKey;
	}

	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}

	public int getPromptType() {
		return promptType;
	}

	public void setPromptType(int promptType) {
		this.promptType = promptType;
	}

	public Object[] getValues() {
		return values;
	}

	public void setValues(Object[] values) {
		this.values = values;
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

	public boolean isCompleteList() {
		return completeList;
	}

	public void setCompleteList(boolean completeList) {
		this.completeList = completeList;
	}

	public String getCacheTableName() {
		return cacheTableName;
	}

	public void setCacheTableName(String cacheTableName) {
		this.cacheTableName = cacheTableName;
	}

	public boolean isHierarchicalFilter() {
		return hierarchicalFilter;
	}

	public void setHierarchicalFilter(boolean hierarchicalFilter) {
		this.hierarchicalFilter = hierarchicalFilter;
	}

	public List<PromptHierarchicalElt> getHierarchicalEltList() {
		return hierarchicalEltList;
	}

	public void setHierarchicalEltList(List<PromptHierarchicalElt> hierarchicalEltList) {
		this.hierarchicalEltList = hierarchicalEltList;
	}

	public boolean isLinkable() {
		return linkable;
	}

	public void setLinkable(boolean linkable) {
		this.linkable = linkable;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
