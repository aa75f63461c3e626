/*
 * Three choices, no label or one of the two axes; reordering changes ordinals.
 */
package com.jallavex.dashboard.value.data;

/**
 * Which axis label goes in the first cell of a cross table.
 */
public enum CrossTableLabel {

	NONE,
	ABSCISSE,
	ORDINATE
}
