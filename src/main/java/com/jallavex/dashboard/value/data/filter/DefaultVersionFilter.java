/*
 * Adds no members to VersionFilter; only its concrete type and serialization id differ.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Version filter applied to any parameter type (used by the export of repository objects).
 */
public class DefaultVersionFilter extends VersionFilter {
	private static final long serialVersionUID = 1L;
}
