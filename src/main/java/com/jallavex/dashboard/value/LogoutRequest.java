/*
 * Asks to close a user session. It names the session GUID to disconnect, the user's host and the
 * audit session id, with a flag that can skip the logout audit; getType returns the fixed code 4.
 */
package com.jallavex.dashboard.value;

/**
 * Request to close a user session (the caller's own or, for an administrator, another one).
 */
public class LogoutRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept apart from the userSessionGuid inherited from Request, so the session named here can
	 * differ from the caller's own.
	 */
	private String userGuidToDeconnect;
	private String userHost;
	private String userSessionAuditId;
	/**
	 * Defaults to false until set.
	 */
	private boolean skipLogoutAudit;

	@Override
	public int getType() {
		return 4;
	}

	public String getUserGuidToDeconnect() {
		return userGuidToDeconnect;
	}

	public void setUserGuidToDeconnect(String userGuidToDeconnect) {
		this.userGuidToDeconnect = userGuidToDeconnect;
	}

	public String getUserHost() {
		return userHost;
	}

	public void setUserHost(String userHost) {
		this.userHost = userHost;
	}

	public String getUserSessionAuditId() {
		return userSessionAuditId;
	}

	public void setUserSessionAuditId(String userSessionAuditId) {
		this.userSessionAuditId = userSessionAuditId;
	}

	public boolean isSkipLogoutAudit() {
		return skipLogoutAudit;
	}

	public void setSkipLogoutAudit(boolean skipLogoutAudit) {
		this.skipLogoutAudit = skipLogoutAudit;
	}
}
