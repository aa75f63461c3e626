package com.jallavex.dashboard.value.data;

/**
 * One color of a color list.
 */
public class BeanColorListElement {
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
