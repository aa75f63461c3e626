package com.axway.sentinel.dashboard.exception;

/**
 * Stand-in for the external server API exception DashboardServiceException (a failed call to the
 * server's dashboard services), which cannot be had; written from this program's callers.
 */
public class DashboardServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the failure description
	 */
	public DashboardServiceException(String message) {
		super(message);
	}

	/**
	 * @param message the failure description
	 * @param cause the failure cause
	 */
	public DashboardServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
