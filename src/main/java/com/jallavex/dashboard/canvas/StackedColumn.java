/*
 * Makes the canvas of a stacked column chart in values or in percentages. Two static factory
 * overloads, one per properties type, both reach one private constructor, and the base Canvas
 * holds the properties and style and builds the JSON document.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.properties.AbstractChartProperties;
import com.jallavex.dashboard.value.chart.properties.StackedChartProperties;
import com.jallavex.dashboard.value.chart.properties.StackedColumnPercProperties;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of a stacked column chart, in values or in percentages.
 */
public final class StackedColumn extends Canvas {

	/**
	 * Takes the common properties type so that the factory for values and the factory for
	 * percentages can share this constructor.
	 */
	private StackedColumn(AbstractChartProperties properties, StyleElement style) {
		super(properties, style);
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @return the canvas
	 */
	public static StackedColumn getInstance(StackedChartProperties properties, StyleElement style) {
		return new StackedColumn(properties, style);
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @return the canvas
	 */
	public static StackedColumn getInstance(StackedColumnPercProperties properties, StyleElement style) {
		return new StackedColumn(properties, style);
	}
}
