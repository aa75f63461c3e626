package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart that can show its values.
 */
public interface ShowValues {

	/**
	 * @return true to show the values
	 */
	Boolean getShowValues();

	/**
	 * @param showValues true to show the values
	 */
	void setShowValues(Boolean showValues);
}
