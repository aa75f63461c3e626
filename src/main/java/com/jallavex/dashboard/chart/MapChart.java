/*
 * Holds the map to draw, but paints only what AbstractChart paints by default.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.map.MapDefinition;
import com.jallavex.dashboard.value.chart.properties.MapChartProperties;

/**
 * Map chart. No map geometry exists anywhere in the program (a {@link MapDefinition} holds only its
 * MapInfo), so the chart keeps the plain painting of {@link AbstractChart}: one horizontal bar per
 * category.
 */
public class MapChart extends AbstractChart {

	private MapDefinition mapDefinition;

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public MapChart(MapChartProperties properties, Table table) {
		super(properties, table);
	}

	/**
	 * @param mapDefinition the map drawn
	 */
	public void setMapDefinition(MapDefinition mapDefinition) {
		// The definition is only stored here and passed back through getMapDefinition. Setting it
		// does not change the painting.
		this.mapDefinition = mapDefinition;
	}

	/**
	 * @return the map drawn
	 */
	protected MapDefinition getMapDefinition() {
		return mapDefinition;
	}
}
