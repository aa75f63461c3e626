/*
 * Holds the state shared by every field offered in an available-field group: a numeric id and a
 * visibility flag. These sit on top of the described base and its I18n contract, and the setters
 * store values exactly as given. Subclasses add what kind of field it is.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.I18n;

/**
 * A field offered to a report by its query (plain or calculated), inside an available-field group.
 */
public abstract class AbstractBeanReportAvlField extends AbstractBeanDescribed implements I18n {
	private static final long serialVersionUID = 1L;

	/** The id. */
	private int id;
	/** The visible. */
	private boolean visible;

	/**
	 * Gets the id.
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * @param id the id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Gets the visible.
	 * @return the visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the visible.
	 * @param visible the visible
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
