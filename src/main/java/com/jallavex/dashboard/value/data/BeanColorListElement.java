/*
 * Wraps one color string of a color list, serializable with a fixed version. The string is stored
 * as given, in whatever format callers use.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * One color of a color list.
 */
public class BeanColorListElement implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The color. */
	private String color;

	/**
	 * Gets the color.
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * Sets the color.
	 * @param color the color
	 */
	public void setColor(String color) {
		this.color = color;
	}
}
