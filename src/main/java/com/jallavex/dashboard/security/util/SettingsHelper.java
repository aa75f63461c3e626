package com.jallavex.dashboard.security.util;

import com.axway.sentinel.dashboard.exception.DashboardServiceException;

/**
 * The settings the security server holds for the dashboard.
 */
public class SettingsHelper {

	private static final SettingsHelper INSTANCE = new SettingsHelper();

	private SettingsHelper() {
	}

	/**
	 * @return the helper
	 */
	public static SettingsHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * @return true when access rights come from the security server's authorization
	 * @throws DashboardServiceException if the setting cannot be read
	 */
	public boolean usesPassportAuthorization() throws DashboardServiceException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}

	/**
	 * @param name a setting name
	 * @return the setting value, or null
	 * @throws DashboardServiceException if the setting cannot be read
	 */
	public String getProperty(String name) throws DashboardServiceException {
		throw new UnsupportedOperationException("Start, login, sessions and security");
	}
}
