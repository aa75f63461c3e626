/*
 * Describes one call to the XML web service: an action, the session type and session parameter
 * type of the target object, its name and a raw byte payload.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;

/**
 * Request of the XML web service on one repository object.
 */
public class XMLRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		AUTHENTICATE,
		DELETE,
		GET,
		LOGOUT,
		POST,
		PREPARE,
		PUT
	}

	/**
	 * Null until set; nothing here checks that the other fields fit the action.
	 */
	private Action action;
	private SessionType sessionType;
	private SessionParameterType sessionParameterType;
	private String name;
	/**
	 * The bytes are kept by reference, so later changes to the caller's array show through.
	 */
	private byte[] payload;

	@Override
	public int getType() {
		// Fixed request type code, distinct from those of the other request types shown.
		return 42;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public SessionType getSessionType() {
		return sessionType;
	}

	public void setSessionType(SessionType sessionType) {
		this.sessionType = sessionType;
	}

	public SessionParameterType getSessionParameterType() {
		return sessionParameterType;
	}

	public void setSessionParameterType(SessionParameterType sessionParameterType) {
		this.sessionParameterType = sessionParameterType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
}
