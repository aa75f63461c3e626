package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.util.ExecutionMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>MessageListener</code> which stores the messages in a <code>List</code>
 */
public class MessageListListener implements MessageListener {	
	private final List<ExecutionMessage> messageList;

	/**
	 * Constructor - internal <code>List</code>
	 */
	public MessageListListener() {
		this.messageList= new ArrayList<ExecutionMessage>();
	}

	/**
	 * Constructor
	 * @param messageList the list where messages will be stored
	 */	
	public MessageListListener(final List<ExecutionMessage> messageList) {
		// The caller's list is used directly. Messages appear in it, and it must be non-null and
		// accept add.
		this.messageList= messageList;
	}

	@Override
	public void log(ExecutionMessage message) {
		this.messageList.add(message);
	}
}
