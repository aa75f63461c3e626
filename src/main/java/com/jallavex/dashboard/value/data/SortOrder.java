/*
 * Two sort directions, ascending and descending, with no further data.
 */
package com.jallavex.dashboard.value.data;

/**
 * Sort direction.
 */
public enum SortOrder {

	SORT_ASCENDING,
	SORT_DESCENDING
}
