package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;

/**
 * Area chart.
 */
public class AreaChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public AreaChart(AreaChartProperties properties, Table table) {
		super(properties, table);
	}
}
