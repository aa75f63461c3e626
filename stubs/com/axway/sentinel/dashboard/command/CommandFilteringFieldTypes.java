package com.axway.sentinel.dashboard.command;

/**
 * Stand-in for the external server API enum CommandFilteringFieldTypes (the field types a command
 * criteria knows), which cannot be had; written from this program's callers.
 */
public enum CommandFilteringFieldTypes {
	/** A string. */
	STRING,
	/** A number. */
	NUMERIC,
	/** A date. */
	DATE,
	/** A time. */
	TIME,
	/** A date and time. */
	DATE_TIME,
	/** A boolean. */
	BOOLEAN
}
