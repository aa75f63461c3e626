/*
 * Built with a message only, so its code stays null and it has no cause.
 */
package com.jallavex.dashboard.interfaces;

/**
 * Signals that the session GUID of a request is not valid.
 */
public class InvalidSessionException extends DashboardException {

	private static final long serialVersionUID = 1L;

	public InvalidSessionException(String message) {
		super(message);
	}
}
