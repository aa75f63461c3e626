/*
 * Adds a stroke type name and a regression line flag to the area chart properties, both null until
 * set.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * Properties of the line charts.
 */
public class LineChartProperties extends AreaChartProperties
		implements StrokeType, RegressionLine {

	private static final long serialVersionUID = 1L;

	/** The name of the stroke type. */
	private String strokeTypeName;

	/** True to draw the regression line. */
	private Boolean drawRegressionLine;

	@Override
	public String getStrokeTypeName() {
		return strokeTypeName;
	}

	@Override
	public void setStrokeTypeName(String strokeTypeName) {
		this.strokeTypeName = strokeTypeName;
	}

	/**
	 * Boolean wrapper, so a null return means the flag was never stored.
	 */
	@Override
	public Boolean getDrawRegressionLine() {
		return drawRegressionLine;
	}

	@Override
	public void setDrawRegressionLine(Boolean drawRegressionLine) {
		this.drawRegressionLine = drawRegressionLine;
	}
}
