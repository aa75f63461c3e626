/*
 * Gathers the credentials and client details of a login or a session reload, chosen by Action. The
 * password travels as a char array, a Principal can accompany it, and options holds extra named
 * values. Audit and connection details are carried as well, and two boolean flags alter the login.
 * The answer arrives as a LoginResponse; getType returns the fixed code 3.
 */
package com.jallavex.dashboard.value;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

/**
 * Request to log in (or to reload the session of a logged-in user).
 */
public class LoginRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		LOGIN,
		RELOAD
	}

	private Action action;
	/**
	 * An Integer that stays null until set, unlike the boolean flags below, which default to
	 * false.
	 */
	private Integer connectionType;
	private String ipAddress;
	/**
	 * Starts as an empty HashMap, so options can be added through getOptions() without calling
	 * setOptions first; setOptions replaces the map, including with null.
	 */
	private Map<String, Object> options = new HashMap<String, Object>();
	private String passportDomain;
	private char[] password;
	private Principal userPrincipal;
	private String userSessionAuditId;
	private boolean skipSentinelServerLogin;
	private boolean forceConnection;

	@Override
	public int getType() {
		return 3;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public Integer getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(Integer connectionType) {
		this.connectionType = connectionType;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Map<String, Object> getOptions() {
		return options;
	}

	public void setOptions(Map<String, Object> options) {
		this.options = options;
	}

	public String getPassportDomain() {
		return passportDomain;
	}

	public void setPassportDomain(String passportDomain) {
		this.passportDomain = passportDomain;
	}

	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		// The caller's array is stored and returned as the same object, so clearing it elsewhere
		// also clears it here.
		this.password = password;
	}

	public Principal getUserPrincipal() {
		return userPrincipal;
	}

	public void setUserPrincipal(Principal userPrincipal) {
		this.userPrincipal = userPrincipal;
	}

	public String getUserSessionAuditId() {
		return userSessionAuditId;
	}

	public void setUserSessionAuditId(String userSessionAuditId) {
		this.userSessionAuditId = userSessionAuditId;
	}

	public boolean isSkipSentinelServerLogin() {
		return skipSentinelServerLogin;
	}

	public void setSkipSentinelServerLogin(boolean skipSentinelServerLogin) {
		this.skipSentinelServerLogin = skipSentinelServerLogin;
	}

	public boolean isForceConnection() {
		return forceConnection;
	}

	public void setForceConnection(boolean forceConnection) {
		this.forceConnection = forceConnection;
	}
}
