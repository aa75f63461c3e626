/*
 * Adds no state, so a table report keeps only its inherited display properties.
 */
package com.jallavex.dashboard.value.chart;

/**
 * Display properties of a report shown as a table.
 */
public class TableProperties extends DisplayProperties {

	private static final long serialVersionUID = 1L;
}
