/*
 * Holds a single MapInfo summary in a serializable holder whose field stays null until setMapInfo
 * stores one.
 */
package com.jallavex.dashboard.value.chart.map;

import java.io.Serializable;

/**
 * The definition of a map drawn by map charts.
 */
public class MapDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private MapInfo mapInfo;

	/**
	 * @return the summary of the map
	 */
	public MapInfo getMapInfo() {
		// Returns the stored reference itself, not a copy.
		return mapInfo;
	}

	/**
	 * @param mapInfo the summary of the map
	 */
	public void setMapInfo(MapInfo mapInfo) {
		this.mapInfo = mapInfo;
	}
}
