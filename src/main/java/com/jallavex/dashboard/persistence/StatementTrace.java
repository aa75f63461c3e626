package com.jallavex.dashboard.persistence;

/**
 * A traced statement: it tells where it was opened.
 */
public interface StatementTrace {

	/**
	 * Gets the stack trace of the place where the statement was opened.
	 * @return the stack trace, as text
	 */
	String getTrace();
}
