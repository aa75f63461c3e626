/*
 * Gives the two threshold display styles stored identifiers 0 and 1, and valueOf(int) reverses the
 * mapping.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * How a gauge shows its thresholds, stored by its identifier.
 */
public enum GaugeThresholdMode {
	/** As coloured bands along the scale. */
	BANDS(0),
	/** As marks on the scale. */
	MARKS(1);

	private final int id;

	GaugeThresholdMode(int id) {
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
	public static GaugeThresholdMode valueOf(int id) {
		// Any id other than 0 or 1 yields null rather than an exception.
		for (GaugeThresholdMode e : values()) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}
}
