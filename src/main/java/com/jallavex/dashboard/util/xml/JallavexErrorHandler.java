/*
 * Lets warnings be logged while parsing goes on, and makes both recoverable and fatal errors abort
 * the parse by rethrowing the exception given.
 */
package com.jallavex.dashboard.util.xml;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * SAX error handler of the program's XML readers: warnings are logged, errors stop the parsing.
 */
public class JallavexErrorHandler implements ErrorHandler {

	private static final Logger LOG = Logger.getLogger(JallavexErrorHandler.class);

	@Override
	public void warning(SAXParseException exception) throws SAXException {
		LOG.warn(exception.getMessage(), exception);
	}

	@Override
	public void error(SAXParseException exception) throws SAXException {
		// A SAX parser may go on after a recoverable error when the handler returns normally, so
		// rethrowing here makes such an error end the parse call.
		throw exception;
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		throw exception;
	}
}
