/*
 * Reads the maps for map charts: the full definition of one map type with its summary attached,
 * and the summaries alone, singly or all sorted by name. Both single lookups report a missing map
 * type through notFound.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.MapDefinitionDao;
import com.jallavex.dashboard.value.chart.map.MapDefinition;
import com.jallavex.dashboard.value.chart.map.MapInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * JDBC storage of the maps of the map charts, in table BA_Map: the map type (ObjectID), its name, whether
 * it can be drawn on a canvas, and the map definition Java-serialized.
 */
public class DbMapDefinitionDao extends JdbcSupport implements MapDefinitionDao {

	@Override
	public MapDefinition getMapDefinition(Integer mapType) {
		// A null from readData is taken to mean there is no stored map for this type.
		MapDefinition def = (MapDefinition) readData("SELECT Data FROM BA_Map WHERE ObjectID = ?", mapType);
		if (def == null) {
			throw notFound("map " + mapType);
		}
		// The summary comes from a second query, so a returned definition always has its name and
		// canvas flag set.
		def.setMapInfo(getMapInfo(mapType));
		return def;
	}

	@Override
	public List<MapInfo> getMapInfoList() {
		List<MapInfo> list = new ArrayList<MapInfo>();
		for (Object[] row : query("SELECT ObjectID, Name, CanvasSupported FROM BA_Map ORDER BY Name")) {
			list.add(toMapInfo(row));
		}
		return list;
	}

	@Override
	public MapInfo getMapInfo(Integer mapType) {
		List<Object[]> rows = query("SELECT ObjectID, Name, CanvasSupported FROM BA_Map WHERE ObjectID = ?", mapType);
		if (rows.isEmpty()) {
			throw notFound("map " + mapType);
		}
		return toMapInfo(rows.get(0));
	}

	private static MapInfo toMapInfo(Object[] row) {
		MapInfo info = new MapInfo();
		info.setObjectID(toInt(row[0]));
		info.setName((String) row[1]);
		// Only a Boolean TRUE makes the map canvas-capable; null or another type gives false.
		info.setCanvasSupported(Boolean.TRUE.equals(row[2]));
		return info;
	}
}
