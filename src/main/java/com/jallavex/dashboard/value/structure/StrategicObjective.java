/*
 * Holds one strategic objective with its name, description, parent name, two StyleElement fonts
 * and the MetricResult list under it, and counts those results by severity.
 * Perspective.getSeverities loops over these objectives and reads getResultList directly rather
 * than calling getSeverities here. Both methods must therefore keep the same starting array and
 * counting call for their totals to agree.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.util.StyleElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A strategic objective of a perspective, with its metrics.
 */
public class StrategicObjective implements Serializable {
	private static final long serialVersionUID = 1L;

	private int objectID;
	private String name;
	private String description;
	private StyleElement bulFont;
	private StyleElement incFont;
	private String parentName;
	/**
	 * Starts as an empty list, so getSeverities works on a new objective. setResultList(null)
	 * would make getSeverities throw NullPointerException.
	 */
	private List<MetricResult> resultList = new ArrayList<MetricResult>();

	/**
	 * Counts the metrics by severity.
	 * @return the numbers of metrics of severity info, warning, error and unknown, then the
	 *         highest known severity (-1 if none)
	 */
	public int[] getSeverities() {
		// Four zero counts then -1, so an objective with no results yields {0, 0, 0, 0, -1}.
		int[] tab = new int[] { 0, 0, 0, 0, -1 };
		for (MetricResult result : resultList) {
			// Each result's calcValue is passed together with the one shared array, so the counts
			// add up over the whole list.
			ControlGroup.count(tab, result.getCalcValue());
		}
		return tab;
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
	 * @return the bul font
	 */
	public StyleElement getBulFont() {
		return bulFont;
	}

	/**
	 * @param bulFont the new value
	 */
	public void setBulFont(StyleElement bulFont) {
		this.bulFont = bulFont;
	}

	/**
	 * @return the inc font
	 */
	public StyleElement getIncFont() {
		return incFont;
	}

	/**
	 * @param incFont the new value
	 */
	public void setIncFont(StyleElement incFont) {
		this.incFont = incFont;
	}

	/**
	 * @return the parent name
	 */
	public String getParentName() {
		return parentName;
	}

	/**
	 * @param parentName the new value
	 */
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	/**
	 * @return the result list
	 */
	public List<MetricResult> getResultList() {
		return resultList;
	}

	/**
	 * @param resultList the new value
	 */
	public void setResultList(List<MetricResult> resultList) {
		this.resultList = resultList;
	}
}
