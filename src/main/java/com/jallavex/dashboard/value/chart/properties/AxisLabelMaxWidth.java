package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart whose axis labels have a maximum width.
 */
public interface AxisLabelMaxWidth {

	/**
	 * @return the maximum width of the axis labels
	 */
	Integer getAxisLabelMaxWidth();

	/**
	 * @param axisLabelMaxWidth the maximum width of the axis labels
	 */
	void setAxisLabelMaxWidth(Integer axisLabelMaxWidth);
}
