/*
 * Makes the canvas of a funnel chart from distribution properties and an optional style, through a
 * static factory; the base Canvas holds both and builds the JSON document from the table.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.DistributionProperties;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of a funnel chart.
 */
public final class Funnel extends Canvas {

	private Funnel(DistributionProperties properties, StyleElement style) {
		super(properties, style);
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @return the canvas
	 */
	public static Funnel getInstance(DistributionProperties properties, StyleElement style) {
		return new Funnel(properties, style);
	}
}
