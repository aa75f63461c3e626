package com.jallavex.dashboard.interfaces;

/**
 * An object that carries a version string (compared at import).
 */
public interface Versionable {

	/**
	 * @return the version of the object.
	 */
	String getVersion();
}
