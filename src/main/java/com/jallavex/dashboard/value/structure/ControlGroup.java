/*
 * Groups control results and summarises them. getNbControls walks the results and passes each
 * result's calcValue to count, which tallies severities into a five-slot array. Slots 0 to 2 count
 * severities 0 to 2, slot 3 counts any other value, and slot 4 holds the highest of 0 to 2 seen.
 * Code that calls count directly must pass an array in the same layout.
 */
package com.jallavex.dashboard.value.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of controls of the control panel, with their results.
 */
public class ControlGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private int objectID;
	private String name;
	private String description;
	/**
	 * Starts empty, but setResults replaces the reference, and getNbControls then walks whatever
	 * list was set.
	 */
	private List<ControlResult> results = new ArrayList<ControlResult>();

	/**
	 * Counts the controls by severity.
	 * @return the numbers of controls of severity info, warning, error and unknown, then the
	 *         highest known severity (-1 if none)
	 */
	public int[] getNbControls() {
		// Slot 4 starts at -1 so that a group with no results, or only out-of-range values,
		// reports no known severity.
		int[] tab = new int[] { 0, 0, 0, 0, -1 };
		for (ControlResult result : results) {
			// For values 1, 2 and 5 the result is {0, 1, 1, 1, 2}: 5 falls into slot 3 and the
			// maximum is 2.
			count(tab, result.getCalcValue());
		}
		return tab;
	}

	/**
	 * Adds a severity to a summary made by {@link #getNbControls()}.
	 * @param tab the summary
	 * @param severity the severity
	 */
	static void count(int[] tab, int severity) {
		// Only 0, 1 and 2 index directly; a negative value or one above 2 would otherwise fall
		// outside the first three slots.
		if (severity >= 0 && severity <= 2) {
			tab[severity]++;
			// Out-of-range values never raise this maximum.
			tab[4] = Math.max(tab[4], severity);
		} else {
			tab[3]++;
		}
	}

	/**
	 * @return the object i d
	 */
	public int getObjectID() {
		return objectID;
	}

	/**
	 * @param objectID the new value
	 */
	public void setObjectID(int objectID) {
		this.objectID = objectID;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the new value
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the new value
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the results
	 */
	public List<ControlResult> getResults() {
		return results;
	}

	/**
	 * @param results the new value
	 */
	public void setResults(List<ControlResult> results) {
		this.results = results;
	}
}
