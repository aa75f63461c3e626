/*
 * Groups StrategicObjective objects under one perspective with its name, description and font, and
 * rolls their metric results up into severity counts. getSeverities walks every objective and
 * every MetricResult inside it, feeding each calcValue to ControlGroup.count on one shared array.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.util.StyleElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A perspective of the metric panel, with its strategic objectives.
 */
public class Perspective implements Serializable {
	private static final long serialVersionUID = 1L;

	private int objectID;
	private String name;
	private String description;
	private StyleElement font;
	private List<StrategicObjective> objectiveList = new ArrayList<StrategicObjective>();

	/**
	 * Counts the metrics of all objectives by severity.
	 * @return the numbers of metrics of severity info, warning, error and unknown, then the
	 *         highest known severity (-1 if none)
	 */
	public int[] getSeverities() {
		// Slots 0 to 3 start as zero counts and slot 4 starts at -1. A perspective with no
		// objectives, or whose objectives have no results, therefore returns {0, 0, 0, 0, -1}.
		int[] tab = new int[] { 0, 0, 0, 0, -1 };
		for (StrategicObjective objective : objectiveList) {
			for (MetricResult result : objective.getResultList()) {
				// The same array goes to every call, so counts accumulate across all objectives. A
				// null result list in any objective throws NullPointerException here.
				ControlGroup.count(tab, result.getCalcValue());
			}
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
	 * @return the font
	 */
	public StyleElement getFont() {
		return font;
	}

	/**
	 * @param font the new value
	 */
	public void setFont(StyleElement font) {
		this.font = font;
	}

	/**
	 * @return the objective list
	 */
	public List<StrategicObjective> getObjectiveList() {
		return objectiveList;
	}

	/**
	 * @param objectiveList the new value
	 */
	public void setObjectiveList(List<StrategicObjective> objectiveList) {
		this.objectiveList = objectiveList;
	}
}
