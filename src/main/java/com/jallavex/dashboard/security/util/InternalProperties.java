package com.jallavex.dashboard.security.util;

/**
 * The internal properties of the security integration.
 */
public class InternalProperties {

	private static final InternalProperties INSTANCE = new InternalProperties();

	private InternalProperties() {
	}

	/**
	 * @return the properties
	 */
	public static InternalProperties getInstance() {
		return INSTANCE;
	}

	/**
	 * @param name a property name
	 * @return the property value, or null
	 */
	public String getProperty(String name) {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}
}
