package com.jallavex.dashboard.persistence;

/**
 * A traced connection: it tells where it was opened.
 */
public interface ConnectionTrace {

	/**
	 * Gets the stack trace of the place where the connection was opened.
	 * @return the stack trace, as text
	 */
	String getTrace();
}
