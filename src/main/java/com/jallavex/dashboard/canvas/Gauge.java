/*
 * Makes the canvas of a dial gauge from gauge chart properties and an optional style, through a
 * static factory; the base Canvas holds both and builds the JSON document.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.GaugeChartProperties;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of a dial gauge chart.
 */
public final class Gauge extends Canvas {

	private Gauge(GaugeChartProperties properties, StyleElement style) {
		super(properties, style);
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @return the canvas
	 */
	public static Gauge getInstance(GaugeChartProperties properties, StyleElement style) {
		return new Gauge(properties, style);
	}
}
