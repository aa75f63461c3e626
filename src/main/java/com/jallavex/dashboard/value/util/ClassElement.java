/*
 * Serializable pairing of a style class name with the style it applies. The two fields are
 * independent, unset fields stay null, and nothing links the name to the style.
 */
package com.jallavex.dashboard.value.util;

import java.io.Serializable;

/**
 * A named style class of a document element (a cell, a section, a header).
 */
public class ClassElement implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private StyleElement style;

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
	 * @return the style
	 */
	public StyleElement getStyle() {
		return style;
	}

	/**
	 * @param style the new value
	 */
	public void setStyle(StyleElement style) {
		this.style = style;
	}
}
