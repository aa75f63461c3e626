package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.ScatterPlotChartProperties;

/**
 * Scatter plot chart.
 */
public class ScatterPlotChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public ScatterPlotChart(ScatterPlotChartProperties properties, Table table) {
		super(properties, table);
	}
}
