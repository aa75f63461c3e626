package com.axway.sentinel.security.dashboard;

/**
 * Stand-in for the external server API enum DashboardPrincipalRoles (the dashboard role of an
 * authenticated user), which cannot be had; written from this program's callers.
 */
public enum DashboardPrincipalRoles {
	/** A plain user. */
	USER,
	/** An administrator. */
	ADMIN,
	/** A super administrator. */
	SUPER_ADMIN
}
