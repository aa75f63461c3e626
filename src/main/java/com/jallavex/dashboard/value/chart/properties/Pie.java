package com.jallavex.dashboard.value.chart.properties;

/**
 * Pie chart settings.
 */
public interface Pie {

	/**
	 * @return the orientation of the first slice, in degrees
	 */
	Integer getOrientation();

	/**
	 * @param orientation the orientation of the first slice, in degrees
	 */
	void setOrientation(Integer orientation);

	/**
	 * @return true to explode the slices
	 */
	Boolean getExplode();

	/**
	 * @param explode true to explode the slices
	 */
	void setExplode(Boolean explode);
}
