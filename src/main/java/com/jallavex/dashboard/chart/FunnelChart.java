package com.jallavex.dashboard.chart;

import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.DistributionProperties;

/**
 * Funnel chart.
 */
public class FunnelChart extends AbstractChart {

	/**
	 * @param properties the properties of the chart
	 * @param table the table drawn
	 */
	public FunnelChart(DistributionProperties properties, Table table) {
		super(properties, table);
	}
}
