package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.BarChartInRowsProperties;

/**
 * Bar chart with one row of bars per category.
 */
public class BarChartInRows extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public BarChartInRows(BarChartInRowsProperties properties, Table table) {
		super(properties, table);
	}
}
