/*
 * Checked exception for a filter text that cannot be read; the second constructor keeps the
 * underlying cause.
 */
package com.jallavex.dashboard.util.parsing;

/**
 * Thrown when a pattern expression cannot be read.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
