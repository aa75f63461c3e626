package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.GaugeChartProperties;

/**
 * Dial gauge chart of a metric, with its target.
 */
public class GaugeChart2 extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public GaugeChart2(GaugeChartProperties properties, Table table) {
		super(properties, table);
	}
}
