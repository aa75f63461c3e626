/*
 * Adds to DbVersionFilter one optional criterion for message providers, the identifier of a
 * message type that must use them.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the message provider list.
 */
public class DbMessageProviderFilter extends DbVersionFilter {
	/** The object that must use the selected objects (message type). */
	private Integer usedByMessageType;

	/**
	 * Creates an empty filter.
	 */
	public DbMessageProviderFilter() {
		super();
	}

	/**
	 * Gets the object that must use the selected objects (message type).
	 * @return the object that must use the selected objects (message type)
	 */
	public Integer getUsedByMessageType() {
		return usedByMessageType;
	}

	/**
	 * Sets the object that must use the selected objects (message type).
	 * @param usedByMessageType the object that must use the selected objects (message type)
	 */
	public void setUsedByMessageType(Integer usedByMessageType) {
		// Stores the argument without checks, so passing null clears a previously set message
		// type.
		this.usedByMessageType = usedByMessageType;
	}
}
