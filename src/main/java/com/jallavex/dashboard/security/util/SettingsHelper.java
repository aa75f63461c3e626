/*
 * Hands out dashboard settings by passing every lookup to InternalProperties, so each call reads
 * etc/security.properties again and this class holds no values of its own.
 */
package com.jallavex.dashboard.security.util;

import com.axway.sentinel.dashboard.exception.DashboardServiceException;

/**
 * The settings the security server holds for the dashboard. The server cannot be had, so they are
 * read with {@link InternalProperties} from the base directory's etc/security.properties:
 * {@value #PASSPORT_AUTHORIZATION} (true or false, false when missing) and
 * webdashboard.templateworkspace.
 */
public class SettingsHelper {

	/** The setting telling whether access rights come from the security server. */
	public static final String PASSPORT_AUTHORIZATION = "webdashboard.passportauthorization";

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
		// Boolean.parseBoolean gives true only for "true" in any letter case; a missing setting,
		// "yes" or "1" all give false.
		return Boolean.parseBoolean(getProperty(PASSPORT_AUTHORIZATION));
	}

	/**
	 * @param name a setting name
	 * @return the setting value, or null
	 * @throws DashboardServiceException if the setting cannot be read
	 */
	public String getProperty(String name) throws DashboardServiceException {
		// The file is read again at each call; a missing or unreadable file gives null here rather
		// than an exception.
		return InternalProperties.getInstance().getProperty(name);
	}
}
