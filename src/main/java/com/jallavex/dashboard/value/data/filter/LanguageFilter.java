/*
 * Language list criteria that add an active flag and a language string to the inherited criteria.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the languages list.
 */
public class LanguageFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so null can stand for no active criterion, apart from true and false.
	 */
	private Boolean active;
	private String language;

	/**
	 * @return the active
	 */
	public Boolean getActive() {
		return active;
	}

	/**
	 * @param active the new value
	 */
	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language the new value
	 */
	public void setLanguage(String language) {
		this.language = language;
	}
}
