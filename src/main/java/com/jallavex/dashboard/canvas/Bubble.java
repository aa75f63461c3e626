/*
 * Makes the canvas of a bubble chart from bubble chart properties and an optional style, through a
 * static factory; the base Canvas holds both and builds the JSON document.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.BubbleChartProperties;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of a bubble chart.
 */
public final class Bubble extends Canvas {

	private Bubble(BubbleChartProperties properties, StyleElement style) {
		super(properties, style);
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @return the canvas
	 */
	public static Bubble getInstance(BubbleChartProperties properties, StyleElement style) {
		return new Bubble(properties, style);
	}
}
