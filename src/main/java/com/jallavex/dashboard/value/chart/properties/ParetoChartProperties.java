/*
 * Adds a named stroke type to the area chart settings it inherits. The name is stored and returned
 * unchanged, with no check that such a stroke type exists.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the Pareto chart.
 */
public class ParetoChartProperties extends AreaChartProperties
		implements StrokeType {

	private static final long serialVersionUID = 1L;

	/** The name of the stroke type. */
	private String strokeTypeName;

	@Override
	public String getStrokeTypeName() {
		return strokeTypeName;
	}

	@Override
	public void setStrokeTypeName(String strokeTypeName) {
		this.strokeTypeName = strokeTypeName;
	}
}
