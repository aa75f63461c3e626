/*
 * Serializable stroke values that can be copied through the copy constructor without sharing the
 * dash array.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * Stroke of a line: width, color and dash pattern.
 */
public class BeanStrokeTypeElement implements Serializable {
	private static final long serialVersionUID = 1L;


	private float width;
	private String color;
	private float[] dashArray;

	public BeanStrokeTypeElement() {
	}

	/**
	 * Copies width and color and clones the dash array, so the copy does not share the array with
	 * src. A null src leaves width at 0 and color and dashArray null.
	 */
	public BeanStrokeTypeElement(BeanStrokeTypeElement src) {
		if (src != null) {
			width = src.width;
			color = src.color;
			dashArray = src.dashArray == null ? null : src.dashArray.clone();
		}
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * Returns the stored array itself, and the setter stores the given array, so changes to it
	 * reach this element.
	 */
	public float[] getDashArray() {
		return dashArray;
	}

	public void setDashArray(float[] dashArray) {
		this.dashArray = dashArray;
	}
}
