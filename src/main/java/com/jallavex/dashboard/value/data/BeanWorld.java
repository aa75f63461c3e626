/*
 * Adds a driver's OID and name to the common Bean fields and identifies the object as a world.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core view of a world (data source).
 */
public class BeanWorld extends Bean {

	private int driverOID;
	private String driverName;

	/**
	 * Returns a constant rather than a stored value, so the type cannot differ from one instance
	 * to another.
	 */
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.WORLD;
	}

	public int getDriverOID() {
		return driverOID;
	}

	public void setDriverOID(int driverOID) {
		this.driverOID = driverOID;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
}
