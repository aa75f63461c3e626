/*
 * Growable list of colour strings kept in insertion order, so series colours are taken by
 * position.
 */
package com.jallavex.dashboard.value.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of colours, as hexadecimal RGB strings ("7D9DEC"), used by a chart for its series.
 */
public class ColorList implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<String> colors = new ArrayList<String>();

	/**
	 * @param color the colour to add at the end
	 */
	public void addColor(String color) {
		colors.add(color);
	}

	/**
	 * Removes every colour.
	 */
	public void clear() {
		colors.clear();
	}

	/**
	 * @return the number of colours
	 */
	public int size() {
		return colors.size();
	}

	/**
	 * @param index the position
	 * @return the colour at this position
	 */
	public String getColor(int index) {
		// The index must be in 0 to size() - 1; any other index makes the backing ArrayList throw
		// IndexOutOfBoundsException.
		return colors.get(index);
	}
}
