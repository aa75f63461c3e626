/*
 * Key pairing an object's parameter type with its name, with equals and hashCode over both so it
 * can key hash maps and sets. Its fields have no setters, so its hash stays fixed after
 * construction.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Key of an imported object: its type and name.
 */
public class ImportKey {

	private SessionParameterType sessionParameterType;
	private String name;

	public ImportKey(SessionParameterType sessionParameterType, String name) {
		this.sessionParameterType = sessionParameterType;
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImportKey)) {
			return false;
		}
		ImportKey k = (ImportKey) o;
		// Types compare with ==, and names compare with equals, so two null names match.
		return sessionParameterType == k.sessionParameterType && (name == null ? k.name == null : name.equals(k.name));
	}

	@Override
	public int hashCode() {
		// Null parts add 0, so a key with a null type and the name "a" hashes to "a".hashCode(),
		// which stays consistent with equals.
		return (sessionParameterType == null ? 0 : sessionParameterType.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
	}

	public SessionParameterType getSessionParameterType() {
		return sessionParameterType;
	}

	public String getName() {
		return name;
	}
}
