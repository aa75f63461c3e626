/*
 * Makes the canvas of an age chart from area chart properties and an optional style, through a
 * static factory; the base Canvas holds both and builds the JSON document.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of an age chart.
 */
public final class Age extends Canvas {

	private Age(AreaChartProperties properties, StyleElement style) {
		super(properties, style);
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @return the canvas
	 */
	public static Age getInstance(AreaChartProperties properties, StyleElement style) {
		return new Age(properties, style);
	}
}
