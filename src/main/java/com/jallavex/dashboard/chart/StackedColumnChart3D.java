package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.StackedChartProperties;

/**
 * Stacked column chart in 3D.
 */
public class StackedColumnChart3D extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public StackedColumnChart3D(StackedChartProperties properties, Table table) {
		super(properties, table);
	}
}
