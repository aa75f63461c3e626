/*
 * Reads and sets the flag that marks an object as a system object.
 */
package com.jallavex.dashboard.interfaces;

/**
 * An object that may be a system object, which cannot be deleted.
 */
public interface SystemRestriction {

	boolean getSystem();

	void setSystem(boolean system);
}
