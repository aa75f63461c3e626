package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart whose labels have a maximum width.
 */
public interface LabelMaxWidth {

	/**
	 * @return the maximum width of the labels
	 */
	Integer getLabelMaxWidth();

	/**
	 * @param labelMaxWidth the maximum width of the labels
	 */
	void setLabelMaxWidth(Integer labelMaxWidth);
}
