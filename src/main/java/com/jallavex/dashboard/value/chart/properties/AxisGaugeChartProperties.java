/*
 * Extends the gauge properties with a LinearGaugeDisplayMode that is null until set, so a linear
 * gauge also carries the inherited threshold mode, extent and thresholds.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the horizontal and vertical linear gauge charts.
 */
public class AxisGaugeChartProperties extends GaugeChartProperties
		implements LinearGauge {

	private static final long serialVersionUID = 1L;

	/** How the linear gauge shows its value. */
	private LinearGaugeDisplayMode linearGaugeDisplayMode;

	@Override
	public LinearGaugeDisplayMode getLinearGaugeDisplayMode() {
		return linearGaugeDisplayMode;
	}

	@Override
	public void setLinearGaugeDisplayMode(LinearGaugeDisplayMode linearGaugeDisplayMode) {
		this.linearGaugeDisplayMode = linearGaugeDisplayMode;
	}
}
