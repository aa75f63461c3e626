package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart that can show percentages.
 */
public interface ShowPercent {

	/**
	 * @return true to show the percentages
	 */
	Boolean getShowPercent();

	/**
	 * @param showPercent true to show the percentages
	 */
	void setShowPercent(Boolean showPercent);
}
