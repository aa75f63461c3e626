/*
 * Returns a level's available values as a list of strings, null until setAvailableValueList is
 * called; any typed value appears here only in its string form.
 */
package com.jallavex.dashboard.value;

import java.util.List;

/**
 * Response listing the values of a hierarchical filter level.
 */
public class HierarchicalFilterResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<String> availableValueList;

	public List<String> getAvailableValueList() {
		return availableValueList;
	}

	public void setAvailableValueList(List<String> availableValueList) {
		this.availableValueList = availableValueList;
	}
}
