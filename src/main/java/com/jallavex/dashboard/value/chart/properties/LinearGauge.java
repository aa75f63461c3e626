package com.jallavex.dashboard.value.chart.properties;

/**
 * Linear gauge settings.
 */
public interface LinearGauge {

	/**
	 * @return how the linear gauge shows its value
	 */
	LinearGaugeDisplayMode getLinearGaugeDisplayMode();

	/**
	 * @param linearGaugeDisplayMode how the linear gauge shows its value
	 */
	void setLinearGaugeDisplayMode(LinearGaugeDisplayMode linearGaugeDisplayMode);
}
