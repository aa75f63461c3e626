/*
 * Makes the canvas of a scatter plot from scatter plot properties and an optional style, through a
 * static factory; the base Canvas holds both and builds the JSON document from the table.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.ScatterPlotChartProperties;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of a scatter plot chart.
 */
public final class ScatterPlot extends Canvas {

	private ScatterPlot(ScatterPlotChartProperties properties, StyleElement style) {
		super(properties, style);
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @return the canvas
	 */
	public static ScatterPlot getInstance(ScatterPlotChartProperties properties, StyleElement style) {
		return new ScatterPlot(properties, style);
	}
}
