package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.StackedChartProperties;

/**
 * Stacked area chart.
 */
public class StackedAreaChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public StackedAreaChart(StackedChartProperties properties, Table table) {
		super(properties, table);
	}
}
