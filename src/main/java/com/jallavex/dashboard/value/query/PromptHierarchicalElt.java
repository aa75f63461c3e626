/*
 * Describes one level of a hierarchical prompt. It holds the field whose values are listed, a
 * description key, per-locale descriptions, an int list type, a format string and a sort order.
 * Every field is plain state, set and read by callers, with no cross-field rule applied here.
 */
package com.jallavex.dashboard.value.query;

import com.jallavex.dashboard.value.data.SortOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One level of a hierarchical prompt: the field whose values are listed, its descriptions, prompt
 * type, format and sort order.
 */
public class PromptHierarchicalElt implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hierarchicalField;
	/**
	 * Stored independently of descriptionMap; nothing here resolves the key into the map.
	 */
	private String descKey;
	/**
	 * Final and starts empty; localised texts are added through the getter, keyed by Locale.
	 */
	private final Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/**
	 * Kept as a raw int; this class gives it no meaning and applies no range.
	 */
	private int typeList;
	private String format;
	/**
	 * Null until set, so readers must handle a missing sort order.
	 */
	private SortOrder sortOrder;

	public String getHierarchicalField() {
		return hierarchicalField;
	}

	public void setHierarchicalField(String hierarchicalField) {
		this.hierarchicalField = hierarchicalField;
	}

	public String getDescKey() {
		return descKey;
	}

	public void setDescKey(String descKey) {
		this.descKey = descKey;
	}

	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}

	public int getTypeList() {
		return typeList;
	}

	public void setTypeList(int typeList) {
		this.typeList = typeList;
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
