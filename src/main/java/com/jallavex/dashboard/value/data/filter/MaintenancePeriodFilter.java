/*
 * Maintenance period list criteria: the inherited ones plus an active flag.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the maintenance periods list.
 */
public class MaintenancePeriodFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so null is a third state beside true and false.
	 */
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
