/*
 * Adds to the display type a background colour for painted displays, kept as a string and neither
 * parsed nor checked here.
 */
package com.jallavex.dashboard.value.chart;

/**
 * Display properties of anything that is painted (charts, dashboards, panels): adds the
 * background colour.
 */
public class PaintableProperties extends DisplayProperties {

	private static final long serialVersionUID = 1L;

	/** The background colour as a hexadecimal RGB string, null for none. */
	private String background;

	/**
	 * @return the background colour as a hexadecimal RGB string
	 */
	public String getBackground() {
		return background;
	}

	/**
	 * @param background the background colour as a hexadecimal RGB string
	 */
	public void setBackground(String background) {
		// Accepted as given, with no check that it is valid hexadecimal.
		this.background = background;
	}
}
