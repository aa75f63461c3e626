/*
 * Text cell of a calculation line, with a localized description, a format and a style. It shares
 * AbstractBeanReportCalculation with BeanReportCalculation, so labels and summaries can be mixed
 * in one line's list.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.util.StyleElement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Label cell of a calculation line.
 */
public class BeanReportCalculationLabel extends AbstractBeanReportCalculation {

	private String descriptionKey;
	/**
	 * Starts empty rather than null; entries are keyed by Locale.
	 */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	private String format;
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
