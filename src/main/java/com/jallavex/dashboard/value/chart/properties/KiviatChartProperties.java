/*
 * Adds nothing and keeps exactly the radar chart properties it inherits.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the Kiviat chart.
 */
public class KiviatChartProperties extends RadarChartProperties {

	private static final long serialVersionUID = 1L;
}
