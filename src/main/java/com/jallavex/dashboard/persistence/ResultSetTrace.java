package com.jallavex.dashboard.persistence;

/**
 * A traced result set: it tells where it was opened.
 */
public interface ResultSetTrace {

	/**
	 * Gets the stack trace of the place where the result set was opened.
	 * @return the stack trace, as text
	 */
	String getTrace();
}
