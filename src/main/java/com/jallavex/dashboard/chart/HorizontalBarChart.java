package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;

/**
 * Horizontal bar chart.
 */
public class HorizontalBarChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public HorizontalBarChart(AreaChartProperties properties, Table table) {
		super(properties, table);
	}
}
