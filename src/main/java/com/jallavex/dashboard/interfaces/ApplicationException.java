/*
 * Carries an error code and a message; the cause is fixed to null, so initCause later throws
 * IllegalStateException.
 */
package com.jallavex.dashboard.interfaces;

/**
 * Signals that the application cannot serve a request (for instance when it is not started).
 */
public class ApplicationException extends DashboardException {

	private static final long serialVersionUID = 1L;

	public ApplicationException(ErrorCode code, String message) {
		super(code, null, message);
	}
}
