package com.jallavex.dashboard.value.chart.properties;

/**
 * Chart whose lines use a named stroke type.
 */
public interface StrokeType {

	/**
	 * @return the name of the stroke type
	 */
	String getStrokeTypeName();

	/**
	 * @param strokeTypeName the name of the stroke type
	 */
	void setStrokeTypeName(String strokeTypeName);
}
