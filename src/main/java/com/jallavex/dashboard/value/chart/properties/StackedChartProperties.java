/*
 * Reuses the inherited area chart settings unchanged under a type of its own, adding no field or
 * behaviour.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the stacked charts (stacked areas and columns, pie in bar).
 */
public class StackedChartProperties extends AreaChartProperties {

	private static final long serialVersionUID = 1L;
}
