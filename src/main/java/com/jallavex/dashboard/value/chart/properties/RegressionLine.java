package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart that can draw a regression line.
 */
public interface RegressionLine {

	/**
	 * @return true to draw the regression line
	 */
	Boolean getDrawRegressionLine();

	/**
	 * @param drawRegressionLine true to draw the regression line
	 */
	void setDrawRegressionLine(Boolean drawRegressionLine);
}
