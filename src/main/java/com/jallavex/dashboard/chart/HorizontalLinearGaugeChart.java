package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AxisGaugeChartProperties;

/**
 * Horizontal linear gauge chart.
 */
public class HorizontalLinearGaugeChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public HorizontalLinearGaugeChart(AxisGaugeChartProperties properties, Table table) {
		super(properties, table);
	}
}
