/*
 * Base for message listeners that turns an ExecutionMessage into text in the locale given at
 * construction, falling back to a fixed text when no localized message exists.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;

import java.util.Locale;

public abstract class AbstractMessageListener implements MessageListener {

	private final ExecutionMessageHelper messageHelper;

	protected AbstractMessageListener(Locale locale) {
		messageHelper = new ExecutionMessageHelper(locale);
	}

	protected String getMessage(ExecutionMessage message) {
		ExecutionMessageStd msg = messageHelper.getLocalizedMessage(message);
		return msg == null ? "Unknown message" : msg.getMessage();
	}

}
