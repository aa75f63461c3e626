/*
 * Adds to the stroke type an ordered list of stroke elements. The list starts empty and is
 * returned live.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stroke type with its elements.
 */
public class BeanStrokeTypeDefinition extends BeanStrokeType {

	private List<BeanStrokeTypeElement> elementList = new ArrayList<BeanStrokeTypeElement>();

	public List<BeanStrokeTypeElement> getElementList() {
		return elementList;
	}

	public void setElementList(List<BeanStrokeTypeElement> elementList) {
		this.elementList = elementList;
	}
}
