package com.axway.sentinel.common.webdashboard.access;

/**
 * Stand-in for the external server API enum ResourceAccessTypes (the access a user has on one
 * resource), which cannot be had; written from this program's callers.
 */
public enum ResourceAccessTypes {
	/** No access. */
	NONE,
	/** View access. */
	VIEW,
	/** Edit access. */
	EDIT
}
