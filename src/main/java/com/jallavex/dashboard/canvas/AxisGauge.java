/*
 * Makes the canvas of a linear gauge from gauge properties and an optional style, through a static
 * factory; the base Canvas builds the JSON, and the orientation is kept here.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.AxisGaugeChartProperties;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of a linear gauge chart.
 */
public final class AxisGauge extends Canvas {

	/**
	 * Fixed at construction: true for a horizontal gauge, false for a vertical one.
	 */
	private final boolean horizontal;

	private AxisGauge(AxisGaugeChartProperties properties, StyleElement style, boolean horizontal) {
		super(properties, style);
		this.horizontal = horizontal;
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @param horizontal true for a horizontal gauge, false for a vertical one
	 * @return the canvas
	 */
	public static AxisGauge getInstance(AxisGaugeChartProperties properties, StyleElement style, boolean horizontal) {
		return new AxisGauge(properties, style, horizontal);
	}
}
