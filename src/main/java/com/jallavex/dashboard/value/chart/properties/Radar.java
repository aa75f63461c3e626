package com.jallavex.dashboard.value.chart.properties;

/**
 * Radar chart settings.
 */
public interface Radar {

	/**
	 * @return how the radar series are drawn
	 */
	RadarDisplayMode getRadarDisplayMode();

	/**
	 * @param radarDisplayMode how the radar series are drawn
	 */
	void setRadarDisplayMode(RadarDisplayMode radarDisplayMode);
}
