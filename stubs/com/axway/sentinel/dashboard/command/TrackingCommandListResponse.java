package com.axway.sentinel.dashboard.command;

/**
 * Stand-in for the external server API class TrackingCommandListResponse (a list of tracking
 * commands with an optional message key), which cannot be had; written from this program's callers.
 */
public class TrackingCommandListResponse {

	private TrackingCommandBean[] commandList = new TrackingCommandBean[0];
	private String message;

	public TrackingCommandBean[] getCommandList() {
		return commandList;
	}

	public void setCommandList(TrackingCommandBean[] commandList) {
		this.commandList = commandList;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
