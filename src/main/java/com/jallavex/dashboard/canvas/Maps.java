/*
 * Makes the canvas of a map chart through a static factory over a private constructor; the
 * properties and style pass to the base Canvas, which builds the JSON, and the map definition is
 * kept here.
 */
package com.jallavex.dashboard.canvas;

import com.jallavex.dashboard.value.chart.map.MapDefinition;
import com.jallavex.dashboard.value.chart.properties.MapChartProperties;
import com.jallavex.dashboard.value.util.StyleElement;

/**
 * Canvas of a map chart.
 */
public final class Maps extends Canvas {

	/**
	 * The map drawn, stored as given at construction and never reassigned.
	 */
	private final MapDefinition mapDefinition;

	private Maps(MapChartProperties properties, StyleElement style, MapDefinition mapDefinition) {
		super(properties, style);
		this.mapDefinition = mapDefinition;
	}

	/**
	 * @param properties the properties of the chart
	 * @param style the chart style, null for the default
	 * @param mapDefinition the map drawn
	 * @return the canvas
	 */
	public static Maps getInstance(MapChartProperties properties, StyleElement style, MapDefinition mapDefinition) {
		return new Maps(properties, style, mapDefinition);
	}
}
