package com.axway.sentinel.common.webdashboard.access;

/**
 * Stand-in for the external server API enum ResourceTypes (the kinds of dashboard resources the
 * server grants access to), which cannot be had; written from this program's callers.
 */
public enum ResourceTypes {
	/** A report. */
	HTML_REPORT,
	/** A dashboard. */
	HTML_DASHBOARD,
	/** A form. */
	HTML_FORM,
	/** An external component. */
	HTML_EXTERNAL_COMPONENT
}
