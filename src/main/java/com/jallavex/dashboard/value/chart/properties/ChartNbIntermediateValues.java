/*
 * Pairs each choice with its stored integer, which equals the count except for AUTOMATIC at 0. The
 * values jump from 5 straight to 10.
 */
package com.jallavex.dashboard.value.chart.properties;

/**
 * The number of intermediate values drawn on a value axis, stored as that number.
 */
public enum ChartNbIntermediateValues {
	/** Chosen from the chart size. */
	AUTOMATIC(0),
	/** One intermediate value. */
	ONE(1),
	/** Two intermediate values. */
	TWO(2),
	/** Three intermediate values. */
	THREE(3),
	/** Four intermediate values. */
	FOUR(4),
	/** Five intermediate values. */
	FIVE(5),
	/** Ten intermediate values. */
	TEN(10);

	private final int intValue;

	ChartNbIntermediateValues(int intValue) {
		this.intValue = intValue;
	}

	/**
	 * @return the value stored in the database
	 */
	public int getIntValue() {
		return intValue;
	}

	/**
	 * @param intValue a value stored in the database
	 * @return the constant with this value, null if there is none
	 */
	public static ChartNbIntermediateValues valueOf(int intValue) {
		// Matches on the stored number, so valueOf(10) gives TEN, while 6 through 9, negatives and
		// other gaps return null, which callers must handle.
		for (ChartNbIntermediateValues e : values()) {
			if (e.intValue == intValue) {
				return e;
			}
		}
		return null;
	}
}
