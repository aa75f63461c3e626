/*
 * Adds two string criteria, a persp name and a parent strategic objective, to the inherited owner
 * criteria for listing strategic objectives.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the strategic objectives list.
 */
public class StrategicObjectiveFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	/**
	 * Both strings start as null and are kept exactly as set; any matching rule (exact or pattern)
	 * is applied by whoever builds the query from this filter.
	 */
	private String perspName;
	private String parentStrategicObjective;

	/**
	 * @return the persp name
	 */
	public String getPerspName() {
		return perspName;
	}

	/**
	 * @param perspName the new value
	 */
	public void setPerspName(String perspName) {
		this.perspName = perspName;
	}

	/**
	 * @return the parent strategic objective
	 */
	public String getParentStrategicObjective() {
		return parentStrategicObjective;
	}

	/**
	 * @param parentStrategicObjective the new value
	 */
	public void setParentStrategicObjective(String parentStrategicObjective) {
		this.parentStrategicObjective = parentStrategicObjective;
	}
}
