/*
 * Brings back display properties as a list of Element, stored and returned by reference; it stays
 * null until set.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.interfaces.Element;

import java.util.List;

/**
 * Response listing display properties.
 */
public class DisplayPropertiesResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<Element> displayPropertiesList;

	public List<Element> getDisplayPropertiesList() {
		return displayPropertiesList;
	}

	public void setDisplayPropertiesList(List<Element> displayPropertiesList) {
		this.displayPropertiesList = displayPropertiesList;
	}
}
