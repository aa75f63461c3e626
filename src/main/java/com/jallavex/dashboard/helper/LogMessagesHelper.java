package com.jallavex.dashboard.helper;

import org.apache.log4j.Logger;

/**
 * Helper class for logging text stringswhich are not requested with exceptions
 */
public final class LogMessagesHelper {
	/**
	 * Ends with a space so that text appended to it stays separated.
	 */
	public static final String COULD_NOT_RETRIEVE_COMMANDS_MSG= "Could not retrieve sentinel commands. ";
	public static final String COULD_NOT_EVALUATE_CRITERIA= "Criteria could not be evaluated. ";
	public static final String COULD_NOT_RETRIEVE_REPORT= "Could not retrieve report. ";
	public static final String COULD_NOT_RETRIEVE_USER_CONTACT= "Could not retrieve user contact details from server.";

	private LogMessagesHelper() {
	}
	
	/**
	 * Logs a warning message:
	 * <ul>
	 * <li>the text is logged as a warning message;
	 * <li>the text and exception's stack traces are logged as debug messages
	 * </ul>
	 * 
	 * @param logger the logger to use
	 * @param text the message to log
	 * @param e the exception whose stack trace is logged at debug level
	 */
	public static void warn (Logger logger, final String text, final Throwable e) {
		// The warning holds only the text. The stack trace appears only when debug is enabled,
		// with the text repeated beside it.
		logger.warn(text);
		logger.debug(text, e);
	}
}
