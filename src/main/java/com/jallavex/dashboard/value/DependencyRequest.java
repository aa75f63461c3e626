/*
 * Names a repository object by its session parameter type and its name, to ask which objects
 * depend on it.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Request for the objects that depend on a repository object.
 */
public class DependencyRequest extends Request {

	private static final long serialVersionUID = 1L;

	private SessionParameterType sessionParameterType;
	private String name;

	@Override
	public int getType() {
		// Constant type code for this request class; each request class shown here returns a
		// different value.
		return 9;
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
}
