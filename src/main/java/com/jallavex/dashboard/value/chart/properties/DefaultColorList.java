package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart coloured with a named colour list.
 */
public interface DefaultColorList {

	/**
	 * @return the name of the colour list, null for the style default
	 */
	String getColorListName();

	/**
	 * @param colorListName the name of the colour list, null for the style default
	 */
	void setColorListName(String colorListName);
}
