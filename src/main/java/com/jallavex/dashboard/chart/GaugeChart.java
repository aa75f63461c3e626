package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.GaugeChartProperties;

/**
 * Dial gauge chart.
 */
public class GaugeChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public GaugeChart(GaugeChartProperties properties, Table table) {
		super(properties, table);
	}
}
