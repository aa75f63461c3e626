/*
 * Makes the canvas of a stacked area chart through a static factory over a private constructor;
 * the properties and style pass to the base Canvas, which builds the JSON, and the time-axis
 * choice stays here.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.StackedChartProperties;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of a stacked area chart, on a time axis or not.
 */
public final class StackedArea extends Canvas {

	/**
	 * Fixed at construction: true when the chart is on a time axis.
	 */
	private final boolean timeAxis;

	private StackedArea(StackedChartProperties properties, StyleElement style, boolean timeAxis) {
		super(properties, style);
		this.timeAxis = timeAxis;
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @param timeAxis true for a time axis
	 * @return the canvas
	 */
	public static StackedArea getInstance(StackedChartProperties properties, StyleElement style, boolean timeAxis) {
		return new StackedArea(properties, style, timeAxis);
	}
}
