/*
 * Adds an active flag to the inherited owner criteria for listing task groups; the flag starts as
 * null and is stored as given.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the task groups list.
 */
public class TaskGroupFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	private Boolean active;

	/**
	 * @return the active
	 */
	public Boolean getActive() {
		return active;
	}

	/**
	 * @param active the new value
	 */
	public void setActive(Boolean active) {
		this.active = active;
	}
}
