/*
 * Holds what every facade response shares: the identifier of the request it answers and its
 * execution messages.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.util.ExecutionMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every response of the dashboard facade.
 */
public class Response implements Serializable {

	private static final long serialVersionUID = 1L;

	private String requestGuid;
	/**
	 * Starts empty and the getter hands out this same list, so callers append to it directly; only
	 * setNotifications can make it null.
	 */
	private List<ExecutionMessage> notifications = new ArrayList<ExecutionMessage>();

	public String getRequestGuid() {
		return requestGuid;
	}

	public void setRequestGuid(String requestGuid) {
		this.requestGuid = requestGuid;
	}

	public List<ExecutionMessage> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<ExecutionMessage> notifications) {
		this.notifications = notifications;
	}
}
