/*
 * Returns one repository object wrapped in a SecurityAdapter, together with an access level and
 * description text. accessLevel is an int, so it reads 0 when unset, while the other fields read
 * null.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.SecurityAdapter;

/**
 * Response holding one repository object.
 */
public class ParameterResponse extends Response {

	private static final long serialVersionUID = 1L;

	private SecurityAdapter element;
	private int accessLevel;
	private String description;

	public SecurityAdapter getElement() {
		return element;
	}

	public void setElement(SecurityAdapter element) {
		this.element = element;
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
