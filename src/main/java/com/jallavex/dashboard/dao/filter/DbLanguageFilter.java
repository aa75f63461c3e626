/*
 * Holds optional language criteria on top of DbVersionFilter: a three-state active flag, a
 * jallavex info and a user that must use the selected languages, and a language string. Each field
 * starts null, is set independently and is read back exactly as stored, with no parsing or
 * normalizing here.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the language list.
 */
public class DbLanguageFilter extends DbVersionFilter {
	/** The active flag, any if null. */
	private Boolean active;
	/** The object that must use the selected objects (jallavex info). */
	private Integer usedByJallavexInfo;
	/** The object that must use the selected objects (user). */
	private Integer usedByUser;
	/** The language. */
	private String language;

	/**
	 * Creates an empty filter.
	 */
	public DbLanguageFilter() {
		// Only the parent constructor runs; every field declared here starts null.
		super();
	}

	/**
	 * Gets the active flag, any if null.
	 * @return the active flag, any if null
	 */
	public Boolean getActive() {
		return active;
	}

	/**
	 * Sets the active flag, any if null.
	 * @param active the active flag, any if null
	 */
	public void setActive(Boolean active) {
		// Boolean wrapper: TRUE and FALSE are real criteria, and null returns the flag to its any
		// state.
		this.active = active;
	}

	/**
	 * Gets the object that must use the selected objects (jallavex info).
	 * @return the object that must use the selected objects (jallavex info)
	 */
	public Integer getUsedByJallavexInfo() {
		return usedByJallavexInfo;
	}

	/**
	 * Sets the object that must use the selected objects (jallavex info).
	 * @param usedByJallavexInfo the object that must use the selected objects (jallavex info)
	 */
	public void setUsedByJallavexInfo(Integer usedByJallavexInfo) {
		// Stored as given; null clears this criterion.
		this.usedByJallavexInfo = usedByJallavexInfo;
	}

	/**
	 * Gets the object that must use the selected objects (user).
	 * @return the object that must use the selected objects (user)
	 */
	public Integer getUsedByUser() {
		return usedByUser;
	}

	/**
	 * Sets the object that must use the selected objects (user).
	 * @param usedByUser the object that must use the selected objects (user)
	 */
	public void setUsedByUser(Integer usedByUser) {
		// Independent of usedByJallavexInfo; both can be filled at once.
		this.usedByUser = usedByUser;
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
		// The string is stored exactly as passed, with no trimming or case change done in this
		// class.
		this.language = language;
	}
}
