/*
 * Adds to the Bean state a language string and an active flag, and reports the language session
 * parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * A language of the user interface and of the descriptions.
 */
public class BeanLanguage extends Bean {
	/** The language. */
	private String language;
	/** The active. */
	private boolean active;

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.LANGUAGE;
	}

	/**
	 * Gets the language.
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Sets the language.
	 * @param language the language
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Gets the active.
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the active.
	 * @param active the active
	 */
	public void setActive(boolean active) {
		// Defaults to false when never set. The language string is neither checked nor parsed into
		// a Locale here.
		this.active = active;
	}
}
