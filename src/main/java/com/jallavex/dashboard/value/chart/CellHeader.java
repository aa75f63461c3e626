/*
 * A header cell that holds its deepest element and named string properties.
 */
package com.jallavex.dashboard.value.chart;

import java.util.HashMap;
import java.util.Map;

/**
 * A header cell. It shows the deepest header element; the upper levels are reached through the
 * element's parents.
 */
public class CellHeader extends Cell {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the deepest element is held; following CellHeaderElt.getParent from it reaches each
	 * upper level up to the top one, whose parent is null.
	 */
	private CellHeaderElt cellHeaderElt;

	/** Named properties of the header, such as "fieldName". */
	private final Map<String, String> properties = new HashMap<String, String>();

	/**
	 * @return the deepest header element
	 */
	public CellHeaderElt getCellHeaderElt() {
		return cellHeaderElt;
	}

	/**
	 * @param cellHeaderElt the deepest header element
	 */
	public void setCellHeaderElt(CellHeaderElt cellHeaderElt) {
		this.cellHeaderElt = cellHeaderElt;
	}

	/**
	 * @param name the property name
	 * @return the property value, null if not set
	 */
	public String getProperty(String name) {
		return properties.get(name);
	}

	/**
	 * @param name the property name
	 * @param value the property value
	 */
	public void setProperty(String name, String value) {
		// Overwrites an earlier value of the same name; a stored null reads back the same as a
		// name never set.
		properties.put(name, value);
	}
}
