package com.axway.sentinel.upgrade.web;

/**
 * Stand-in for the external server API exception UpdateException (a failed upgrade step), which
 * cannot be had; written from this program's callers.
 */
public class UpdateException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the failure description
	 */
	public UpdateException(String message) {
		super(message);
	}

	/**
	 * @param cause the failure cause
	 */
	public UpdateException(Throwable cause) {
		super(cause);
	}
}
