package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.util.ExecutionMessage;

/**
 * Listener dedicated to receive messages generated from Batch processing
 */
public interface MessageListener {

	/**
	 * Logs the output of an action
	 * @param message the message to log
	 */
	void log (ExecutionMessage message);
}
