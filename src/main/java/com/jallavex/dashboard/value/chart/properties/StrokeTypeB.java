package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart with a second group of lines using a second stroke type.
 */
public interface StrokeTypeB {

	/**
	 * @return the name of the second stroke type
	 */
	String getStrokeTypeBName();

	/**
	 * @param strokeTypeBName the name of the second stroke type
	 */
	void setStrokeTypeBName(String strokeTypeBName);

	/**
	 * @return the number of lines on the left axis
	 */
	Integer getNbLeftLines();

	/**
	 * @param nbLeftLines the number of lines on the left axis
	 */
	void setNbLeftLines(Integer nbLeftLines);

	/**
	 * @return the number of lines on the right axis
	 */
	Integer getNbRightLines();

	/**
	 * @param nbRightLines the number of lines on the right axis
	 */
	void setNbRightLines(Integer nbRightLines);
}
