/*
 * Unchecked exception carrying an optional error code next to the message and cause; unlike the
 * checked dashboard exception it has no localized message or logged flag.
 */
package com.jallavex.dashboard.interfaces;

/**
 * Unchecked exception of the dashboard, carrying an optional error code.
 */
public class DashboardRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private ErrorCode code;

	/**
	 * Leaves the code null, so callers matching on getCode find none.
	 */
	public DashboardRuntimeException(Throwable cause) {
		super(cause);
	}

	public DashboardRuntimeException(ErrorCode code) {
		super();
		this.code = code;
	}

	public DashboardRuntimeException(ErrorCode code, String message) {
		super(message);
		this.code = code;
	}

	public DashboardRuntimeException(ErrorCode code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	/**
	 * @return the error code, or null when none was given.
	 */
	public ErrorCode getCode() {
		return code;
	}
}
