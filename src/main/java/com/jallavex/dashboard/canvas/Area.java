/*
 * Makes the canvas of an area chart through a static factory over a private constructor; the
 * properties and style go to the base Canvas, which builds the JSON, and the time-axis choice
 * stays here.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of an area chart, on a time axis or not.
 */
public final class Area extends Canvas {

	/**
	 * Fixed at construction: true when the chart is on a time axis.
	 */
	private final boolean timeAxis;

	private Area(AreaChartProperties properties, StyleElement style, boolean timeAxis) {
		super(properties, style);
		this.timeAxis = timeAxis;
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @param timeAxis true for a time axis
	 * @return the canvas
	 */
	public static Area getInstance(AreaChartProperties properties, StyleElement style, boolean timeAxis) {
		return new Area(properties, style, timeAxis);
	}
}
