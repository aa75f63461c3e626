/*
 * Logs transformation warnings with their location and lets the transformation go on, while
 * rethrowing both recoverable and fatal errors so that the transformer stops and the caller
 * receives the TransformerException.
 */
package com.jallavex.dashboard.task;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

/**
 * Error listener of the program's XSL transformations: warnings are logged, errors stop the
 * transformation.
 */
public class JallavexErrorListener implements ErrorListener {

	private static final Logger LOG = Logger.getLogger(JallavexErrorListener.class);

	@Override
	public void warning(TransformerException exception) throws TransformerException {
		LOG.warn(exception.getMessageAndLocation(), exception);
	}

	@Override
	public void error(TransformerException exception) throws TransformerException {
		// Rethrowing makes a recoverable error stop the transformation just as a fatal one does.
		throw exception;
	}

	@Override
	public void fatalError(TransformerException exception) throws TransformerException {
		throw exception;
	}
}
