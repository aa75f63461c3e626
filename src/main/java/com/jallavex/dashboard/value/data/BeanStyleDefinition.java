/*
 * Full style definition: format strings for dates, numbers, percentages and text, border and
 * alignment flags, and the style elements for charts and legends. This class only holds the
 * values; code that applies them to reports and charts reads them through the accessors.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Style of reports and charts: formats, borders and element styles.
 */
public class BeanStyleDefinition extends BeanStyle {

	/**
	 * All four format strings start null.
	 */
	private String formatDate;
	private String formatNumeric;
	private String formatPercent;
	private String formatString;
	/**
	 * All three flags default to false.
	 */
	private boolean horizontalBorder;
	private boolean verticalBorder;
	private boolean rightAlignNumeric;
	/**
	 * Unlike the style holders of report fields, chart and legend start null, so they must be
	 * created before being edited in place.
	 */
	private StyleElement chart;
	private StyleElement legend;

	public String getFormatDate() {
		return formatDate;
	}

	public void setFormatDate(String formatDate) {
		this.formatDate = formatDate;
	}

	public String getFormatNumeric() {
		return formatNumeric;
	}

	public void setFormatNumeric(String formatNumeric) {
		this.formatNumeric = formatNumeric;
	}

	public String getFormatPercent() {
		return formatPercent;
	}

	public void setFormatPercent(String formatPercent) {
		this.formatPercent = formatPercent;
	}

	public String getFormatString() {
		return formatString;
	}

	public void setFormatString(String formatString) {
		this.formatString = formatString;
	}

	public boolean isHorizontalBorder() {
		return horizontalBorder;
	}

	public void setHorizontalBorder(boolean horizontalBorder) {
		this.horizontalBorder = horizontalBorder;
	}

	public boolean isVerticalBorder() {
		return verticalBorder;
	}

	public void setVerticalBorder(boolean verticalBorder) {
		this.verticalBorder = verticalBorder;
	}

	public boolean isRightAlignNumeric() {
		return rightAlignNumeric;
	}

	public void setRightAlignNumeric(boolean rightAlignNumeric) {
		this.rightAlignNumeric = rightAlignNumeric;
	}

	public StyleElement getChart() {
		return chart;
	}

	public void setChart(StyleElement chart) {
		this.chart = chart;
	}

	public StyleElement getLegend() {
		return legend;
	}

	public void setLegend(StyleElement legend) {
		this.legend = legend;
	}
}
