package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart mixing bars and lines.
 */
public interface BarLine {

	/**
	 * @return the number of series drawn as bars
	 */
	Integer getNbBars();

	/**
	 * @param nbBars the number of series drawn as bars
	 */
	void setNbBars(Integer nbBars);

	/**
	 * @return the number of series drawn as lines
	 */
	Integer getNbLines();

	/**
	 * @param nbLines the number of series drawn as lines
	 */
	void setNbLines(Integer nbLines);

	/**
	 * @return true if bars and lines share one value axis
	 */
	Boolean getBindAxis();

	/**
	 * @param bindAxis true if bars and lines share one value axis
	 */
	void setBindAxis(Boolean bindAxis);
}
