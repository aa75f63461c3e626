/*
 * Passes the code, cause and message straight to the dashboard exception, adding nothing.
 */
package com.jallavex.dashboard.interfaces;

/**
 * Signals a failed login.
 */
public class LoginException extends DashboardException {

	private static final long serialVersionUID = 1L;

	public LoginException(ErrorCode code, Throwable cause, String message) {
		super(code, cause, message);
	}
}
