package com.jallavex.dashboard.util.sql;

import com.jallavex.dashboard.interfaces.DashboardException;

/**
 * Handles the exceptions met while a document is made: either it stops the work, or it records
 * the error and lets the work go on.
 */
public interface ExceptionHandler {

	/**
	 * Handles an exception: it is thrown again or recorded.
	 * @param e the exception
	 * @throws DashboardException if the work must stop
	 */
	void handleException(Exception e) throws DashboardException;

	/**
	 * Records an exception and gives it as a DashboardException, for the caller to throw.
	 * @param e the exception
	 * @return the exception to throw
	 */
	DashboardException logException(Exception e);

	/**
	 * Records an information message.
	 * @param message the message
	 */
	void info(String message);
}
