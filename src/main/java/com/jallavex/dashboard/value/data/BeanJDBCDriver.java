/*
 * Adds to the Bean state a driver's class name, connection URL and a boolean flag, and reports the
 * JDBC driver session parameter type so the bean's kind can be told apart.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core of a JDBC driver: its class and URL, and whether the driver is found on this server.
 */
public class BeanJDBCDriver extends Bean {
	/** The driver class name. */
	private String driverClassName;
	/** The url. */
	private String url;
	/** The exist. */
	private boolean exist;

	@Override
	public SessionParameterType getSessionParameterType() {
		// A fixed constant, inherited unchanged by the driver definition subclass.
		return SessionParameterType.JDBC_DRIVER;
	}

	/**
	 * Gets the driver class name.
	 * @return the driver class name
	 */
	public String getDriverClassName() {
		return driverClassName;
	}

	/**
	 * Sets the driver class name.
	 * @param driverClassName the driver class name
	 */
	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	/**
	 * Gets the url.
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the url.
	 * @param url the url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Gets the exist.
	 * @return the exist
	 */
	public boolean isExist() {
		return exist;
	}

	/**
	 * Sets the exist.
	 * @param exist the exist
	 */
	public void setExist(boolean exist) {
		// The flag is only stored here. Nothing in this class loads the driver class to work it
		// out, and it defaults to false.
		this.exist = exist;
	}
}
