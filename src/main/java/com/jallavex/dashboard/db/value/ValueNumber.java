/*
 * Adds to Value a truncating long reading that every numeric value shares.
 */
package com.jallavex.dashboard.db.value;

/**
 * Base of the numeric values.
 */
public abstract class ValueNumber extends Value {

	private static final long serialVersionUID = 1L;

	/**
	 * Gives the number truncated to a long.
	 */
	public abstract long getLong();
}
