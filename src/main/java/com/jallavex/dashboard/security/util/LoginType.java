package com.jallavex.dashboard.security.util;

/**
 * The ways a user logs in, as recorded by the login audit.
 */
public enum LoginType {
	/** Login, password and domain. */
	STANDARD,
	/** Single sign-on. */
	SSO,
	/** A token. */
	TOKEN,
	/** A common single sign-on with user attributes. */
	COMMON_SSO
}
