package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AreaChartProperties;

/**
 * Bar chart in 3D.
 */
public class BarChart3D extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public BarChart3D(AreaChartProperties properties, Table table) {
		super(properties, table);
	}
}
