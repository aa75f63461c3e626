package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.StackedChartProperties;

/**
 * Pie chart with one slice detailed as a stacked bar.
 */
public class PieChartInBar extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public PieChartInBar(StackedChartProperties properties, Table table) {
		super(properties, table);
	}
}
