/*
 * Execution message that carries its literal text, which toString returns unchanged; the shorter
 * constructors fill in severity 1 and the current date before chaining to the full one.
 */
package com.jallavex.dashboard.value.util;

import java.util.Date;

/**
 * An execution message given as its text.
 */
public class ExecutionMessageStd extends ExecutionMessage {
	private static final long serialVersionUID = 1L;

	private String message;

	/**
	 * @param message the text, of severity error
	 */
	public ExecutionMessageStd(String message) {
		// Passes severity 1, and then the current date, through the two-argument constructor.
		this(1, message);
	}

	/**
	 * @param severity the severity
	 * @param message the text
	 */
	public ExecutionMessageStd(int severity, String message) {
		// The date is taken when the message is built, not when it is shown.
		this(new Date(), severity, message);
	}

	/**
	 * @param date the date
	 * @param severity the severity
	 * @param message the text
	 */
	public ExecutionMessageStd(Date date, int severity, String message) {
		super(date, severity);
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the new value
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
