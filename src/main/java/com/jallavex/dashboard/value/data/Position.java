/*
 * Two placements for a block: shown at the top, or hidden.
 */
package com.jallavex.dashboard.value.data;

/**
 * Position of a block (filters, comment) in a rendered document.
 */
public enum Position {

	TOP,
	HIDDEN
}
