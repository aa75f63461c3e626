/*
 * Adds nothing, so 3D line charts keep the area chart properties as they are.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the 3D line charts.
 */
public class Line3DChartProperties extends AreaChartProperties {

	private static final long serialVersionUID = 1L;
}
