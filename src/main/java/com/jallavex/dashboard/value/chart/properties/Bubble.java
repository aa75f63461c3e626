package com.jallavex.dashboard.value.chart.properties;

import java.util.List;

/**
 * Bubble chart settings.
 */
public interface Bubble {

	/**
	 * @return the bubble mode
	 */
	Integer getBubbleMode();

	/**
	 * @param bubbleMode the bubble mode
	 */
	void setBubbleMode(Integer bubbleMode);

	/**
	 * @return true to give each bubble its own colour
	 */
	Boolean getMulticolor();

	/**
	 * @param multicolor true to give each bubble its own colour
	 */
	void setMulticolor(Boolean multicolor);

	/**
	 * @return the markers
	 */
	List<Marker> getMarkers();

	/**
	 * @param markers the markers
	 */
	void setMarkers(List<Marker> markers);
}
