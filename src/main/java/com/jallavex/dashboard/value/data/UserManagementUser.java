/*
 * Entry for one user connection in the user management tree: the user name, a description, the
 * connection time, the client addresses and the session id.
 */
package com.jallavex.dashboard.value.data;

import java.util.Date;

/**
 * User (connection) node of the user management tree.
 */
public class UserManagementUser {

	private String userName;
	private String description;
	/**
	 * java.util.Date is mutable and is stored without copying, so a caller who changes the Date it
	 * passed in also changes this entry.
	 */
	private Date connectionDate;
	private String ipAddress;
	/**
	 * Kept apart from ipAddress so that the direct address and the forwarded address are both
	 * available. Either one may be null.
	 */
	private String ipForwardedAddress;
	private String sessionId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getConnectionDate() {
		return connectionDate;
	}

	public void setConnectionDate(Date connectionDate) {
		this.connectionDate = connectionDate;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getIpForwardedAddress() {
		return ipForwardedAddress;
	}

	public void setIpForwardedAddress(String ipForwardedAddress) {
		this.ipForwardedAddress = ipForwardedAddress;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
