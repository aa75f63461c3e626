/*
 * Checked exception whose extra state, an optional code, a user-facing message and a logged flag,
 * is set by the three-argument constructor or by setters, and read by log.
 */
package com.jallavex.dashboard.interfaces;

import org.apache.log4j.Logger;

/**
 * Checked exception of the dashboard: carries an optional error code, a localized message shown to the user
 * and a flag telling whether it has already been logged.
 */
public class DashboardException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the three-argument constructor; the other constructors leave it null.
	 */
	private ErrorCode code;

	private String localizedMessage;

	private boolean logged;

	public DashboardException() {
		super();
	}

	public DashboardException(String message) {
		super(message);
	}

	public DashboardException(Throwable cause) {
		super(cause);
	}

	public DashboardException(Throwable cause, String message) {
		super(message, cause);
	}

	public DashboardException(ErrorCode code, Throwable cause, String message) {
		super(message, cause);
		this.code = code;
	}

	/**
	 * @return the error code, or null when none was given.
	 */
	public ErrorCode getCode() {
		return code;
	}

	/**
	 * @return the localized message set by {@link #setLocalizedMessage(String)}, null when none was set.
	 */
	@Override
	public String getLocalizedMessage() {
		// Throwable.toString and printed stack traces call this, so they show no message text
		// until setLocalizedMessage runs, even when a message was given.
		return localizedMessage;
	}

	public void setLocalizedMessage(String localizedMessage) {
		this.localizedMessage = localizedMessage;
	}

	public boolean isLogged() {
		return logged;
	}

	public void setLogged(boolean logged) {
		this.logged = logged;
	}

	/**
	 * Logs this exception as an error on the given logger and marks it as logged.
	 *
	 * @param logger the logger to write to.
	 */
	public void log(Logger logger) {
		// Example: a code whose string form is C, no localized message and message text x give C:
		// x; with no code, the text is logged unchanged.
		String message = localizedMessage != null ? localizedMessage : getMessage();
		if (code != null) {
			message = code + ": " + message;
		}
		logger.error(message, this);
		// Set after writing, so callers that catch this exception again can check isLogged and
		// skip a second entry.
		logged = true;
	}
}
