/*
 * Adds a GaugeThresholdMode to the extent and threshold properties, and AxisGaugeChartProperties
 * extends it for linear gauges.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the gauge charts.
 */
public class GaugeChartProperties extends AbstractExtentChartProperties
		implements Gauge {

	private static final long serialVersionUID = 1L;

	/** How the gauge shows its thresholds. */
	private GaugeThresholdMode gaugeThresholdMode;

	/**
	 * Null until set; no default between BANDS and MARKS is chosen here.
	 */
	@Override
	public GaugeThresholdMode getGaugeThresholdMode() {
		return gaugeThresholdMode;
	}

	@Override
	public void setGaugeThresholdMode(GaugeThresholdMode gaugeThresholdMode) {
		this.gaugeThresholdMode = gaugeThresholdMode;
	}
}
