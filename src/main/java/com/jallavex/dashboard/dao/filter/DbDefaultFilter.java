/*
 * Base holder for the criteria shared by every object type: name and description patterns, a free
 * search text and a language key. The four fields are independent, start null and are written only
 * through their setters; the typed filters in this package extend it, directly or through
 * DbVersionFilter and DbOwnerEntityFilter, and add their own fields.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of a repository object list: the fields common to every object type (name, description,
 * free search and the language of the descriptions).
 * A null field does not filter.
 */
public class DbDefaultFilter {
	/** The name pattern. */
	private String name;
	/** The description pattern. */
	private String description;
	/** The text searched in the name and the description. */
	private String search;
	/** The language of the descriptions. */
	private Integer languageOid;

	/**
	 * Creates an empty filter.
	 */
	public DbDefaultFilter() {
		// Only Object's constructor runs here, so all four fields stay null and a new filter sets
		// no common criterion.
		super();
	}

	/**
	 * Gets the name pattern.
	 * @return the name pattern
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name pattern.
	 * @param name the name pattern
	 */
	public void setName(String name) {
		// The pattern is stored exactly as passed, with no trimming, escaping or case change done
		// in this class.
		this.name = name;
	}

	/**
	 * Gets the description pattern.
	 * @return the description pattern
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description pattern.
	 * @param description the description pattern
	 */
	public void setDescription(String description) {
		// Stored unchanged, like the name pattern; no wildcard handling happens in this class.
		this.description = description;
	}

	/**
	 * Gets the text searched in the name and the description.
	 * @return the text searched in the name and the description
	 */
	public String getSearch() {
		return search;
	}

	/**
	 * Sets the text searched in the name and the description.
	 * @param search the text searched in the name and the description
	 */
	public void setSearch(String search) {
		// Kept as given; the name and description patterns are not derived from it or changed when
		// it is set.
		this.search = search;
	}

	/**
	 * Gets the language of the descriptions.
	 * @return the language of the descriptions
	 */
	public Integer getLanguageOid() {
		return languageOid;
	}

	/**
	 * Sets the language of the descriptions.
	 * @param languageOid the language of the descriptions
	 */
	public void setLanguageOid(Integer languageOid) {
		// Null is accepted and clears the language; any other Integer is stored without a check.
		this.languageOid = languageOid;
	}
}
