package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart that can show extended values.
 */
public interface ShowValuesExtended {

	/**
	 * @return true to show the extended values
	 */
	Boolean getShowValuesExtended();

	/**
	 * @param showValuesExtended true to show the extended values
	 */
	void setShowValuesExtended(Boolean showValuesExtended);
}
