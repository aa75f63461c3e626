package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart with a time axis.
 */
public interface TimeAxis {

	/**
	 * @return true if the time axis starts today
	 */
	boolean isStartToday();

	/**
	 * @param startToday true if the time axis starts today
	 */
	void setStartToday(boolean startToday);
}
