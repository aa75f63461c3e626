package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.chart.map.MapDefinition;
import com.jallavex.dashboard.value.chart.map.MapInfo;
import java.util.List;

/**
 * Access to the stored map definitions of the map charts.
 */
public interface MapDefinitionDao {
	/**
	 * Gets the definition of a map type.
	 * @param mapType the map type
	 */
	MapDefinition getMapDefinition(Integer mapType);

	/**
	 * Lists the stored maps.
	 */
	List<MapInfo> getMapInfoList();

	/**
	 * Gets the description of a map type.
	 * @param mapType the map type
	 */
	MapInfo getMapInfo(Integer mapType);
}
