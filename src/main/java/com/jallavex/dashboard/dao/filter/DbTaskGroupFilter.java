/*
 * Adds a single nullable Boolean, active, to the criteria inherited from DbVersionFilter; it
 * starts null and the setter accepts null to clear it.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the task group list.
 */
public class DbTaskGroupFilter extends DbVersionFilter {
	/** The active flag, any if null. */
	private Boolean active;

	/**
	 * Creates an empty filter.
	 */
	public DbTaskGroupFilter() {
		super();
	}

	/**
	 * Gets the active flag, any if null.
	 * @return the active flag, any if null
	 */
	public Boolean getActive() {
		return active;
	}

	/**
	 * Sets the active flag, any if null.
	 * @param active the active flag, any if null
	 */
	public void setActive(Boolean active) {
		this.active = active;
	}
}
