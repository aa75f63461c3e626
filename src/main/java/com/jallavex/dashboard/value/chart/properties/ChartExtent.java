/*
 * Maps each extent mode to a fixed integer identifier for storage, and valueOf(int) turns a stored
 * identifier back into its constant.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * How the extent of a value axis is calculated, stored by its identifier.
 */
public enum ChartExtent {
	/** From the minimum and maximum of the values. */
	AUTOMATIC(0),
	/** From the values, enlarged to round bounds. */
	ENLARGED(1),
	/** From the minimum and maximum ordinates set by the user. */
	MANUAL(2);

	private final int id;

	ChartExtent(int id) {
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
	public static ChartExtent valueOf(int id) {
		// Linear search over the constants; an unknown id such as 3 returns null instead of
		// throwing. This overload takes an int and is separate from the enum's own
		// valueOf(String).
		for (ChartExtent e : values()) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}
}
