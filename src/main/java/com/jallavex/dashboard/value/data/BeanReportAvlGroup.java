/*
 * A named group of the fields a report may use, with a description key and a localized description
 * map for I18n. The field list holds the abstract type, so query-based and calculated fields can
 * sit in the same group.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.interfaces.I18n;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Group of the fields a report may use.
 */
public class BeanReportAvlGroup implements Serializable, I18n {
	private static final long serialVersionUID = 1L;


	private String name;
	private String descriptionKey;
	/**
	 * Starts empty and is keyed by Locale.
	 */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/**
	 * Kept in insertion order; the same field object may be added more than once, since nothing
	 * prevents it.
	 */
	private List<AbstractBeanReportAvlField> fields = new ArrayList<AbstractBeanReportAvlField>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}

	public List<AbstractBeanReportAvlField> getFields() {
		return fields;
	}

	/**
	 * Replaces the list by reference, so the caller's list becomes this group's list.
	 */
	public void setFields(List<AbstractBeanReportAvlField> fields) {
		this.fields = fields;
	}
}
