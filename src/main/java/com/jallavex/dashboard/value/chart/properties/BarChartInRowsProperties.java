/*
 * Adds nothing, so bar-in-rows charts keep exactly the area chart properties.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the bar chart in rows.
 */
public class BarChartInRowsProperties extends AreaChartProperties {

	private static final long serialVersionUID = 1L;
}
