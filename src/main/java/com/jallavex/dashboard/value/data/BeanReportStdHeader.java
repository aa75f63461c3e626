/*
 * An extra header cell of a standard report. It holds a localized description, the id of the first
 * column it covers, the number of columns it covers, and a style.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.StyleElement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Extra header cell spanning several columns of a standard report.
 */
public class BeanReportStdHeader implements Serializable {
	private static final long serialVersionUID = 1L;


	private String descriptionKey;
	/**
	 * Starts empty rather than null and is keyed by Locale.
	 */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	private int firstColId;
	/**
	 * Stored as given, with no check against the number of columns; it is 0 until set.
	 */
	private int span;
	/**
	 * null until set.
	 */
	private StyleElement style;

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

	public int getFirstColId() {
		return firstColId;
	}

	public void setFirstColId(int firstColId) {
		this.firstColId = firstColId;
	}

	public int getSpan() {
		return span;
	}

	public void setSpan(int span) {
		this.span = span;
	}

	public StyleElement getStyle() {
		return style;
	}

	public void setStyle(StyleElement style) {
		this.style = style;
	}
}
