package com.jallavex.dashboard.value.chart.properties;

/**
 * Gauge settings.
 */
public interface Gauge {

	/**
	 * @return how the gauge shows its thresholds
	 */
	GaugeThresholdMode getGaugeThresholdMode();

	/**
	 * @param gaugeThresholdMode how the gauge shows its thresholds
	 */
	void setGaugeThresholdMode(GaugeThresholdMode gaugeThresholdMode);
}
