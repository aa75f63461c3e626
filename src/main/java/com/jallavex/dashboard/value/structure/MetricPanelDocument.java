/*
 * Carries the list of Perspective objects for a metric panel; the list starts empty rather than
 * null.
 */
package com.jallavex.dashboard.value.structure;

import java.util.ArrayList;
import java.util.List;

/**
 * The metric panel (or strategy map): the perspectives the user can see.
 */
public class MetricPanelDocument extends AbstractDocument {
	private static final long serialVersionUID = 1L;

	/**
	 * setPerspectives replaces this list outright, so passing null makes getPerspectives return
	 * null.
	 */
	private List<Perspective> perspectives = new ArrayList<Perspective>();

	/**
	 * @return the perspectives
	 */
	public List<Perspective> getPerspectives() {
		return perspectives;
	}

	/**
	 * @param perspectives the new value
	 */
	public void setPerspectives(List<Perspective> perspectives) {
		this.perspectives = perspectives;
	}
}
