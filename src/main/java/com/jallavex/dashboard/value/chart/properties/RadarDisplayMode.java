/*
 * Gives each way of drawing radar series a fixed integer identifier, and turns an identifier back
 * into its constant.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * How the series of a radar chart are drawn, stored by its identifier.
 */
public enum RadarDisplayMode {
	/** As lines. */
	LINES(0),
	/** As filled areas. */
	AREAS(1);

	private final int id;

	RadarDisplayMode(int id) {
		this.id = id;
	}

	/**
	 * @return the value stored in the database
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id a value stored in the database
	 * @return the constant with this value, null if there is none
	 */
	public static RadarDisplayMode valueOf(int id) {
		// Returns the first constant with a matching identifier: 0 gives LINES, 1 gives AREAS and
		// anything else gives null.
		for (RadarDisplayMode e : values()) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}
}
