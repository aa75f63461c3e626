/*
 * Fixes the code to INSIGHT_ACCESS_DENIED and the cause to null; its simple name hides
 * java.lang.SecurityException in this package and where imported.
 */
package com.jallavex.dashboard.interfaces;

/**
 * Signals that the user has not enough rights for a request.
 */
public class SecurityException extends DashboardException {

	private static final long serialVersionUID = 1L;

	public SecurityException() {
		super(ErrorCode.INSIGHT_ACCESS_DENIED, null, null);
	}

	public SecurityException(String message) {
		super(ErrorCode.INSIGHT_ACCESS_DENIED, null, message);
	}
}
