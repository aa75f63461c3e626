/*
 * Adds the ordered colors to the color list's core data. The list starts empty and is returned
 * live, so callers add, remove or reorder colors through the getter.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a color list: its colors in order.
 */
public class BeanColorListDefinition extends BeanColorList {
	/** The element list. */
	private List<BeanColorListElement> elementList = new ArrayList<BeanColorListElement>();

	/**
	 * Gets the element list.
	 * @return the element list
	 */
	public List<BeanColorListElement> getElementList() {
		return elementList;
	}

	/**
	 * Sets the element list.
	 * @param elementList the element list
	 */
	public void setElementList(List<BeanColorListElement> elementList) {
		this.elementList = elementList;
	}
}
