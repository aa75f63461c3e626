/*
 * Groups the SecurityAdapter items of one object type under a description; it is Serializable so
 * it can travel inside DependencyResponse.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.SecurityAdapter;

import java.io.Serializable;

/**
 * Dependencies of one object type.
 */
public class DependencyGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private SecurityAdapter[] items;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public SecurityAdapter[] getItems() {
		return items;
	}

	/**
	 * The array is stored as given, not copied.
	 */
	public void setItems(SecurityAdapter[] items) {
		this.items = items;
	}
}
