/*
 * Reports the outcome of a system request: a base URL, whether a database was found, the database,
 * executable and expected database versions, a status string and a message list.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.util.ExecutionMessage;

import java.util.List;

/**
 * Response to a system request.
 */
public class SystemResponse extends Response {

	private static final long serialVersionUID = 1L;

	private String baseUrl;
	/**
	 * Boxed, so it is null when never set rather than false; unboxing it without a check throws a
	 * NullPointerException.
	 */
	private Boolean databaseFound;
	private String databaseVersion;
	private String executableVersion;
	/**
	 * Held beside databaseVersion so both can be shown or compared; no comparison happens in this
	 * class.
	 */
	private String expectedDatabaseVersion;
	/**
	 * Unlike the inherited notifications list, this list starts null and is filled only through
	 * setMessageList.
	 */
	private List<ExecutionMessage> messageList;
	private String status;

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public Boolean getDatabaseFound() {
		return databaseFound;
	}

	public void setDatabaseFound(Boolean databaseFound) {
		this.databaseFound = databaseFound;
	}

	public String getDatabaseVersion() {
		return databaseVersion;
	}

	public void setDatabaseVersion(String databaseVersion) {
		this.databaseVersion = databaseVersion;
	}

	public String getExecutableVersion() {
		return executableVersion;
	}

	public void setExecutableVersion(String executableVersion) {
		this.executableVersion = executableVersion;
	}

	public String getExpectedDatabaseVersion() {
		return expectedDatabaseVersion;
	}

	public void setExpectedDatabaseVersion(String expectedDatabaseVersion) {
		this.expectedDatabaseVersion = expectedDatabaseVersion;
	}

	public List<ExecutionMessage> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<ExecutionMessage> messageList) {
		this.messageList = messageList;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
