/*
 * Holds three optional object-id criteria, a parent strategic objective, a persp id and a using
 * strategic objective, beside the criteria inherited from DbVersionFilter. The fields are
 * independent: setting one leaves the others unchanged, and all start null.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the strategic objective list.
 */
public class DbStrategicObjectiveFilter extends DbVersionFilter {
	/** The parent strategic objective. */
	private Integer parentStrategicObjective;
	/** The persp the selected objects refer to. */
	private Integer perspOid;
	/** The object that must use the selected objects (strategic objective). */
	private Integer usedByStrategicObjective;

	/**
	 * Creates an empty filter.
	 */
	public DbStrategicObjectiveFilter() {
		// All three fields start null; nothing here gives them a default.
		super();
	}

	/**
	 * Gets the parent strategic objective.
	 * @return the parent strategic objective
	 */
	public Integer getParentStrategicObjective() {
		// Unlike the other two ids this field has no Oid suffix in its name, so its accessors are
		// getParentStrategicObjective and setParentStrategicObjective.
		return parentStrategicObjective;
	}

	/**
	 * Sets the parent strategic objective.
	 * @param parentStrategicObjective the parent strategic objective
	 */
	public void setParentStrategicObjective(Integer parentStrategicObjective) {
		this.parentStrategicObjective = parentStrategicObjective;
	}

	/**
	 * Gets the persp the selected objects refer to.
	 * @return the persp the selected objects refer to
	 */
	public Integer getPerspOid() {
		return perspOid;
	}

	/**
	 * Sets the persp the selected objects refer to.
	 * @param perspOid the persp the selected objects refer to
	 */
	public void setPerspOid(Integer perspOid) {
		this.perspOid = perspOid;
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
		// Stores the id as given; no check ties it to parentStrategicObjective or perspOid.
		this.usedByStrategicObjective = usedByStrategicObjective;
	}
}
