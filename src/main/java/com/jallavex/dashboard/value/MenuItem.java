/*
 * Represents a menu bookmark as a name plus a session type and a session parameter type. Value
 * equality lets items be found or deduplicated in collections.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;

import java.io.Serializable;

/**
 * A bookmark of the user menu.
 */
public class MenuItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private SessionType sessionType;
	private SessionParameterType sessionParameterType;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MenuItem)) {
			return false;
		}
		MenuItem m = (MenuItem) o;
		// The two types are compared with == and the name with equals, with null matching null.
		// For example, two items named "a" whose types are both null are equal.
		return sessionType == m.sessionType && sessionParameterType == m.sessionParameterType
				&& (name == null ? m.name == null : name.equals(m.name));
	}

	@Override
	public int hashCode() {
		// Combines the three fields as 31 * (31 * name + sessionType) + sessionParameterType,
		// counting null as 0, so an all-null item hashes to 0. Equal items always produce the same
		// hash.
		int h = name == null ? 0 : name.hashCode();
		h = 31 * h + (sessionType == null ? 0 : sessionType.hashCode());
		return 31 * h + (sessionParameterType == null ? 0 : sessionParameterType.hashCode());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
