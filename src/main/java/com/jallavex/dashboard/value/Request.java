/*
 * Holds the fields every request shares: a request GUID, the user's session GUID, the execution
 * context string, the login name and an audit session id, all null until set. Each subclass adds
 * its own data and implements getType with a fixed code; every shown subclass returns a different
 * one, ranging from 1 to 41.
 */
package com.jallavex.dashboard.value;

import java.io.Serializable;

/**
 * Base of every request sent to the dashboard facade; getType() gives the code that selects the response factory.
 */
public abstract class Request implements Serializable {

	private static final long serialVersionUID = 1L;

	private String requestGuid;
	private String userSessionGuid;
	/**
	 * A plain String here, not an ExecutionContext object.
	 */
	private String executionContext;
	private String userLoginName;
	private String auditSessionId;

	/**
	 * @return the code of the request type.
	 */
	public abstract int getType();

	public String getRequestGuid() {
		return requestGuid;
	}

	public void setRequestGuid(String requestGuid) {
		this.requestGuid = requestGuid;
	}

	public String getUserSessionGuid() {
		return userSessionGuid;
	}

	public void setUserSessionGuid(String userSessionGuid) {
		this.userSessionGuid = userSessionGuid;
	}

	public String getExecutionContext() {
		return executionContext;
	}

	public void setExecutionContext(String executionContext) {
		this.executionContext = executionContext;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}

	public String getAuditSessionId() {
		return auditSessionId;
	}

	public void setAuditSessionId(String auditSessionId) {
		this.auditSessionId = auditSessionId;
	}
}
