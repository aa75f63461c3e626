/*
 * Returns the result of a login: the connection date and type, the user's name and audit login
 * text, the session GUID and a default ExecutionContext. Every field stays null until the handler
 * sets it.
 */
package com.jallavex.dashboard.value;

import java.util.Date;

/**
 * Response to a login request.
 */
public class LoginResponse extends Response {

	private static final long serialVersionUID = 1L;

	private Date connectionDate;
	private Integer connectionType;
	private ExecutionContext defaultExecutionContext;
	private String userLoginAudit;
	private String userName;
	/**
	 * Request has a userSessionGuid field of the same name and type, but nothing here copies this
	 * value across, so the caller moves it onto later requests itself.
	 */
	private String userSessionGuid;

	public Date getConnectionDate() {
		return connectionDate;
	}

	public void setConnectionDate(Date connectionDate) {
		this.connectionDate = connectionDate;
	}

	public Integer getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(Integer connectionType) {
		this.connectionType = connectionType;
	}

	public ExecutionContext getDefaultExecutionContext() {
		return defaultExecutionContext;
	}

	public void setDefaultExecutionContext(ExecutionContext defaultExecutionContext) {
		this.defaultExecutionContext = defaultExecutionContext;
	}

	public String getUserLoginAudit() {
		return userLoginAudit;
	}

	public void setUserLoginAudit(String userLoginAudit) {
		this.userLoginAudit = userLoginAudit;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserSessionGuid() {
		return userSessionGuid;
	}

	public void setUserSessionGuid(String userSessionGuid) {
		this.userSessionGuid = userSessionGuid;
	}
}
