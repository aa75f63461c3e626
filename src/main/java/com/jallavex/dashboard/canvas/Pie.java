/*
 * Makes the canvas of a pie or donut chart through a static factory over a private constructor;
 * the properties and style pass to the base Canvas, which builds the JSON.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.PieChartProperties;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of a pie or donut chart.
 */
public final class Pie extends Canvas {

	/**
	 * Fixed at construction: true for a donut, false for a full pie.
	 */
	private final boolean donut;

	private Pie(PieChartProperties properties, StyleElement style, boolean donut) {
		super(properties, style);
		this.donut = donut;
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @param donut true for a donut
	 * @return the canvas
	 */
	public static Pie getInstance(PieChartProperties properties, StyleElement style, boolean donut) {
		return new Pie(properties, style, donut);
	}
}
