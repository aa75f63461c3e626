package com.jallavex.dashboard.value.util;

/**
 * Truncation applied to a date field of a data structure.
 */
public enum DateTruncation {
	/** No truncation. */
	NONE,
	/** Truncated to the hour. */
	HOUR,
	/** Truncated to the day. */
	DAY,
	/** Truncated to the week. */
	WEEK,
	/** Truncated to the month. */
	MONTH,
	/** Truncated to the year. */
	YEAR
}
