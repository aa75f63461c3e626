package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;

/**
 * Bar chart.
 */
public class BarChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public BarChart(AreaChartProperties properties, Table table) {
		super(properties, table);
	}
}
