package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.ColorTableChartProperties;

/**
 * Colour table chart: the table with each cell coloured by its threshold.
 */
public class ColorTableChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public ColorTableChart(ColorTableChartProperties properties, Table table) {
		super(properties, table);
	}
}
