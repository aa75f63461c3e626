package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart with a legend.
 */
public interface Legend {

	/**
	 * @return the legend position, 0 for no legend
	 */
	Integer getLegend();

	/**
	 * @param legend the legend position, 0 for no legend
	 */
	void setLegend(Integer legend);
}
