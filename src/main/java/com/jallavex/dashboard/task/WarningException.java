/*
 * Signals a warning-level condition through SAX by carrying only a message up to the standard
 * SAXException.
 */
package com.jallavex.dashboard.task;

import org.xml.sax.SAXException;

public class WarningException extends SAXException {
	private static final long serialVersionUID = 4313408930446131246L;

	/**
	 * @param message
	 */
	public WarningException(String message) {
		super(message);
	}

}
