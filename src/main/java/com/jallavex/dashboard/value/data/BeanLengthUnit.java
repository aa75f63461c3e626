/*
 * Adds a single float conversion factor to the Bean state and reports the length unit session
 * parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * A length unit of page layouts; the value in units times the conversion factor gives tenths of a
 * millimetre (254 per inch).
 */
public class BeanLengthUnit extends Bean {
	/** The conv factor. */
	private float convFactor;

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.LENGTH_UNIT;
	}

	/**
	 * Gets the conv factor.
	 * @return the conv factor
	 */
	public float getConvFactor() {
		return convFactor;
	}

	/**
	 * Sets the conv factor.
	 * @param convFactor the conv factor
	 */
	public void setConvFactor(float convFactor) {
		// Stored as given, with no check, so zero or a negative factor is accepted.
		this.convFactor = convFactor;
	}
}
