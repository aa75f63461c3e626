package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.BubbleChartProperties;

/**
 * Bubble chart.
 */
public class BubbleChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public BubbleChart(BubbleChartProperties properties, Table table) {
		super(properties, table);
	}
}
