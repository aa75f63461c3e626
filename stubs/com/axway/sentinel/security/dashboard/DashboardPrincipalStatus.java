package com.axway.sentinel.security.dashboard;

/**
 * Stand-in for the external server API enum DashboardPrincipalStatus (the outcome of an
 * authentication), which cannot be had; written from this program's callers.
 */
public enum DashboardPrincipalStatus {
	/** Authenticated, with rights on the dashboard. */
	HAS_RIGHTS,
	/** Unknown user. */
	NO_USER,
	/** Wrong credentials. */
	NOT_AUTHENTICATED,
	/** Authenticated, without rights on the dashboard. */
	NO_RIGHTS
}
