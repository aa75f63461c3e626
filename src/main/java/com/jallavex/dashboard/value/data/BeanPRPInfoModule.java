/*
 * A plain holder for one server module entry: its class name, an active flag that starts true, a
 * system flag, and a map of string parameters. Every getter hands back the stored field itself and
 * every setter replaces it, with no checks between fields.
 */
package com.jallavex.dashboard.value.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A module of the server (such as an authentication facade): its class, state and parameters.
 */
public class BeanPRPInfoModule {
	/** The class name. */
	private String className;
	/** The active flag: a new module, as one listed in etc/jallavex.xml, is active. */
	private boolean active = true;
	/** The system. */
	private boolean system;
	/** The params. */
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Gets the class name.
	 * @return the class name
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Sets the class name.
	 * @param className the class name
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Gets the active.
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the active.
	 * @param active the active
	 */
	public void setActive(boolean active) {
		// Active starts true, so a module stays active until this setter is called with false.
		this.active = active;
	}

	/**
	 * Gets the system.
	 * @return the system
	 */
	public boolean isSystem() {
		return system;
	}

	/**
	 * Sets the system.
	 * @param system the system
	 */
	public void setSystem(boolean system) {
		this.system = system;
	}

	/**
	 * Gets the params.
	 * @return the params
	 */
	public Map<String, String> getParams() {
		// Returns the live map rather than a copy, so putting or removing entries through it
		// changes this module's parameters directly.
		return params;
	}

	/**
	 * Sets the params.
	 * @param params the params
	 */
	public void setParams(Map<String, String> params) {
		// Stores the given map reference as is; passing null makes later getParams calls return
		// null instead of an empty map.
		this.params = params;
	}
}
