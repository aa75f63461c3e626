/*
 * Adds to DbVersionFilter one optional criterion for perspectives, the identifier of a strategic
 * objective that must use them. The field is an Integer that starts as null, and the setter stores
 * any value, null included, without checks.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the perspective list.
 */
public class DbPerspectiveFilter extends DbVersionFilter {
	/** The object that must use the selected objects (strategic objective). */
	private Integer usedByStrategicObjective;

	/**
	 * Creates an empty filter.
	 */
	public DbPerspectiveFilter() {
		// No defaults are set beyond those of DbVersionFilter.
		super();
	}

	/**
	 * Gets the object that must use the selected objects (strategic objective).
	 * @return the object that must use the selected objects (strategic objective)
	 */
	public Integer getUsedByStrategicObjective() {
		return usedByStrategicObjective;
	}

	/**
	 * Sets the object that must use the selected objects (strategic objective).
	 * @param usedByStrategicObjective the object that must use the selected objects (strategic objective)
	 */
	public void setUsedByStrategicObjective(Integer usedByStrategicObjective) {
		this.usedByStrategicObjective = usedByStrategicObjective;
	}
}
