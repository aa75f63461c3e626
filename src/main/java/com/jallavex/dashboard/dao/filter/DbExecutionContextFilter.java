/*
 * Adds to DbOwnerEntityFilter one nullable Integer naming a user that must use the selected
 * execution contexts; it starts null and changes only through its setter.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the execution context list.
 */
public class DbExecutionContextFilter extends DbOwnerEntityFilter {
	/** The object that must use the selected objects (user). */
	private Integer usedByUser;

	/**
	 * Creates an empty filter.
	 */
	public DbExecutionContextFilter() {
		// The parent constructor runs first; usedByUser still starts null.
		super();
	}

	/**
	 * Gets the object that must use the selected objects (user).
	 * @return the object that must use the selected objects (user)
	 */
	public Integer getUsedByUser() {
		return usedByUser;
	}

	/**
	 * Sets the object that must use the selected objects (user).
	 * @param usedByUser the object that must use the selected objects (user)
	 */
	public void setUsedByUser(Integer usedByUser) {
		// Stored as passed; null clears the criterion.
		this.usedByUser = usedByUser;
	}
}
