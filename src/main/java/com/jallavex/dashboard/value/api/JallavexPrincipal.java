/*
 * Wraps a login name as a serializable principal whose identity is that name alone.
 */
package com.jallavex.dashboard.value.api;

import java.io.Serializable;
import java.security.Principal;

/**
 * The principal of a user identified by login name.
 */
public class JallavexPrincipal implements Principal, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	public JallavexPrincipal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// Two principals match when both names are null or both are equal; instanceof lets
		// subclass instances match too.
		return o instanceof JallavexPrincipal && (name == null ? ((JallavexPrincipal) o).name == null : name.equals(((JallavexPrincipal) o).name));
	}

	@Override
	public int hashCode() {
		// Uses 0 for a null name, so equal principals share a hash.
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
