/*
 * Returns a list of repository objects, each wrapped in a SecurityAdapter, with an access level, a
 * description and a truncatedData flag. The list and description are null until set, while the int
 * and the boolean read 0 and false.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.SecurityAdapter;

import java.util.List;

/**
 * Response listing repository objects.
 */
public class ParametersListResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<SecurityAdapter> list;
	private boolean truncatedData;
	private int accessLevel;
	private String description;

	public List<SecurityAdapter> getList() {
		return list;
	}

	public void setList(List<SecurityAdapter> list) {
		this.list = list;
	}

	public boolean isTruncatedData() {
		return truncatedData;
	}

	public void setTruncatedData(boolean truncatedData) {
		this.truncatedData = truncatedData;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
