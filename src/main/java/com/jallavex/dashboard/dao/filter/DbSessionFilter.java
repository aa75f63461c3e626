/*
 * Carries one optional SessionType criterion on top of everything inherited from DbVersionFilter;
 * the constructor leaves it null until setType is called.
 */
package com.jallavex.dashboard.dao.filter;

import com.jallavex.dashboard.interfaces.SessionType;

/**
 * Filter of the session list.
 */
public class DbSessionFilter extends DbVersionFilter {
	/** The type. */
	private SessionType type;

	/**
	 * Creates an empty filter.
	 */
	public DbSessionFilter() {
		super();
	}

	/**
	 * Gets the type.
	 * @return the type
	 */
	public SessionType getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * @param type the type
	 */
	public void setType(SessionType type) {
		this.type = type;
	}
}
