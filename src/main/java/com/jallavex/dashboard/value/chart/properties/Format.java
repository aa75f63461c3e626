package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart whose values are shown with a format.
 */
public interface Format {

	/**
	 * @return the message format pattern of the values
	 */
	String getFormat();

	/**
	 * @param format the message format pattern of the values
	 */
	void setFormat(String format);
}
