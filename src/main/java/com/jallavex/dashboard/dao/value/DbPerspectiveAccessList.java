/*
 * Holds the top level of the metric panel tree: perspectives keyed by identifier, in the order
 * they are added.
 */
package com.jallavex.dashboard.dao.value;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The perspectives a user sees in the metric panel.
 */
public class DbPerspectiveAccessList {
	/** The perspectives by identifier. */
	private Map<Integer, DbPerspectiveAccess> beanPerspectiveAccessMap = new LinkedHashMap<Integer, DbPerspectiveAccess>();

	/**
	 * Creates an empty object.
	 */
	public DbPerspectiveAccessList() {
		super();
	}

	/**
	 * Gets the perspectives by identifier.
	 * @return the perspectives by identifier
	 */
	public Map<Integer, DbPerspectiveAccess> getBeanPerspectiveAccessMap() {
		// Returns the live map; iteration follows first insertion, and a lookup for an absent
		// identifier returns null.
		return beanPerspectiveAccessMap;
	}

	/**
	 * Sets the perspectives by identifier.
	 * @param beanPerspectiveAccessMap the perspectives by identifier
	 */
	public void setBeanPerspectiveAccessMap(Map<Integer, DbPerspectiveAccess> beanPerspectiveAccessMap) {
		// Stores the given map as is, without copying.
		this.beanPerspectiveAccessMap = beanPerspectiveAccessMap;
	}
}
