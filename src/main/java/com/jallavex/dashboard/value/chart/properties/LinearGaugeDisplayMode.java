/*
 * Maps each linear gauge display mode to a fixed integer identifier, and maps an identifier back
 * to its constant.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * How a linear gauge shows its value, stored by its identifier.
 */
public enum LinearGaugeDisplayMode {
	/** As a bar. */
	BAR(0),
	/** As a cursor. */
	CURSOR(1);

	private final int id;

	LinearGaugeDisplayMode(int id) {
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
	public static LinearGaugeDisplayMode valueOf(int id) {
		// Scans the two constants in declaration order, so valueOf(1) returns CURSOR, while an
		// unknown identifier such as 2 falls through the loop and returns null.
		for (LinearGaugeDisplayMode e : values()) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}
}
