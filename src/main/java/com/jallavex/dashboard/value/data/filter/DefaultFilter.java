/*
 * Root of the filter hierarchy. It holds name, description and free search strings, all null until
 * set, and subclasses extend it with criteria for one kind of list.
 */
package com.jallavex.dashboard.value.data.filter;

import java.io.Serializable;

/**
 * Filter of a parameter list request: the name, description and free search a listing is restricted to.
 */
public class DefaultFilter implements Serializable {
	/**
	 * Fixed at 1, so deserialization checks against this value rather than against one computed
	 * from the class structure.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private String search;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the new value
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the new value
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the search
	 */
	public String getSearch() {
		return search;
	}

	/**
	 * @param search the new value
	 */
	public void setSearch(String search) {
		this.search = search;
	}
}
