/*
 * Always carries the LICENSE_VIOLATION code with the given message and a null cause.
 */
package com.jallavex.dashboard.interfaces;

/**
 * Signals that a request violates the licence.
 */
public class LicenseViolationException extends DashboardException {

	private static final long serialVersionUID = 1L;

	public LicenseViolationException(String message) {
		super(ErrorCode.LICENSE_VIOLATION, null, message);
	}
}
