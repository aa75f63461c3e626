/*
 * Draws a radar chart, built from KiviatChartProperties, by using RadarChart's spider web plot
 * unchanged.
 */
package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.KiviatChartProperties;

/**
 * Kiviat chart.
 */
public class KiviatChart extends RadarChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public KiviatChart(KiviatChartProperties properties, Table table) {
		super(properties, table);
	}
}
