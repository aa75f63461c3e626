/*
 * Execution message that holds a bundle key and its parameters instead of text, stamped with the
 * time it is created. The convenience constructors all funnel into the array constructor.
 */
package com.jallavex.dashboard.value.util;

import java.util.Date;

/**
 * An execution message given as a key of the messages bundle and its parameters, localized when it
 * is shown.
 */
public class ExecutionMessageI18n extends ExecutionMessage {
	private static final long serialVersionUID = 1L;

	private String messageKey;
	private Object[] parameters;

	/**
	 * @param messageKey the key, of severity info
	 * @param parameter the only parameter
	 */
	public ExecutionMessageI18n(String messageKey, String parameter) {
		// Severity is fixed at 1 and the single parameter is wrapped, so a null parameter gives a
		// one-element array holding null, not a null array.
		this(1, messageKey, new Object[] { parameter });
	}

	/**
	 * @param severity the severity
	 * @param messageKey the key
	 */
	public ExecutionMessageI18n(int severity, String messageKey) {
		// The cast picks the Object[] constructor; a bare null would be ambiguous between it and
		// the String overload.
		this(severity, messageKey, (Object[]) null);
	}

	/**
	 * @param severity the severity
	 * @param messageKey the key
	 * @param parameter the only parameter
	 */
	public ExecutionMessageI18n(int severity, String messageKey, String parameter) {
		this(severity, messageKey, new Object[] { parameter });
	}

	/**
	 * @param severity the severity
	 * @param messageKey the key
	 * @param parameters the parameters, may be null
	 */
	public ExecutionMessageI18n(int severity, String messageKey, Object[] parameters) {
		super(new Date(), severity);
		this.messageKey = messageKey;
		this.parameters = parameters;
	}

	@Override
	public String toString() {
		return messageKey;
	}

	/**
	 * @return the message key
	 */
	public String getMessageKey() {
		return messageKey;
	}

	/**
	 * @return the parameters
	 */
	public Object[] getParameters() {
		return parameters;
	}
}
