package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AxisGaugeChartProperties;

/**
 * Vertical linear gauge chart.
 */
public class VerticalLinearGaugeChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public VerticalLinearGaugeChart(AxisGaugeChartProperties properties, Table table) {
		super(properties, table);
	}
}
