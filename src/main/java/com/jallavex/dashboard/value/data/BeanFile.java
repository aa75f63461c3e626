/*
 * Holds a folder as a repository object, keeping its directory as a raw string, and reports the
 * FOLDER session parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * A folder of the server's file area, as a repository object.
 */
public class BeanFile extends Bean {
	/** The raw directory. */
	private String rawDirectory;

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.FOLDER;
	}

	/**
	 * Gets the raw directory.
	 * @return the raw directory
	 */
	public String getRawDirectory() {
		// Returned exactly as stored; nothing here resolves, normalises or checks the path.
		return rawDirectory;
	}

	/**
	 * Sets the raw directory.
	 * @param rawDirectory the raw directory
	 */
	public void setRawDirectory(String rawDirectory) {
		this.rawDirectory = rawDirectory;
	}
}
