/*
 * Abstract base that stores only the display type of a report; subclasses such as
 * PaintableProperties add the settings of that display.
 */
package com.jallavex.dashboard.value.chart;

import com.jallavex.dashboard.value.data.BeanDisplayType;

import java.io.Serializable;

/**
 * Base of the display properties of a report: the display type (table, search or one of the
 * charts) and, in the subclasses, the settings of that display.
 */
public abstract class DisplayProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The display type. */
	private BeanDisplayType displayType;

	/**
	 * @return the display type
	 */
	public BeanDisplayType getDisplayType() {
		return displayType;
	}

	/**
	 * @param displayType the display type
	 */
	public void setDisplayType(BeanDisplayType displayType) {
		// Null until set; nothing here checks that the type matches the subclass in use.
		this.displayType = displayType;
	}
}
