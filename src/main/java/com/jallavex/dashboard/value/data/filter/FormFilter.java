/*
 * Form list criteria made of the inherited owner entity, name, description and search fields plus
 * one query name, which is null until set.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the forms list.
 */
public class FormFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	private String queryName;

	/**
	 * @return the query name
	 */
	public String getQueryName() {
		return queryName;
	}

	/**
	 * @param queryName the new value
	 */
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
}
