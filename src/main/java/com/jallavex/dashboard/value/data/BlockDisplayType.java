/*
 * Three display states for a block; reordering them changes their ordinal values.
 */
package com.jallavex.dashboard.value.data;

/**
 * How a dashboard block is shown.
 */
public enum BlockDisplayType {

	VISIBLE,
	HIDDEN,
	MOUSE_OVER
}
