/*
 * Holds optional criteria for listing session groups, added to the owner criteria inherited from
 * OwnerEntityFilter. Each criterion is a field that starts as null and is read and written through
 * a plain getter and setter pair, with no checks.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the session groups list.
 */
public class SessionGroupFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Boolean, so it has three states (null, true, false); which of them the list query
	 * treats as no criterion is decided by the code reading this filter.
	 */
	private Boolean active;
	private String parentSessionGroupName;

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

	/**
	 * @return the parent session group name
	 */
	public String getParentSessionGroupName() {
		return parentSessionGroupName;
	}

	/**
	 * @param parentSessionGroupName the new value
	 */
	public void setParentSessionGroupName(String parentSessionGroupName) {
		this.parentSessionGroupName = parentSessionGroupName;
	}
}
