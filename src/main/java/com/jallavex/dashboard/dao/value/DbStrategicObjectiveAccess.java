/*
 * Extends the shared identifier, name and description holder with a parent link, two fonts and an
 * ordered map of metric results. It sits under DbPerspectiveAccess in the metric panel tree. The
 * parent link is a plain integer, so objectives nest by identifier without holding references to
 * each other.
 */
package com.jallavex.dashboard.dao.value;

import com.jallavex.dashboard.value.util.StyleElement;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A strategic objective as a user sees it in the metric panel, with the results of its metrics.
 */
public class DbStrategicObjectiveAccess extends AbstractDbI18nAccess {
	/** Serial version. */
	private static final long serialVersionUID = 1L;
	/** The parent strategic objective (0 for none). */
	private int strategicObjectiveOID;
	/** The font of the bullet. */
	private StyleElement bulFont;
	/** The font of the indicators. */
	private StyleElement incFont;
	/** The metric results by identifier. */
	private Map<Integer, DbTaskMetricResultAccess> taskMetricResultAccessList = new LinkedHashMap<Integer, DbTaskMetricResultAccess>();

	/**
	 * Creates an empty object.
	 */
	public DbStrategicObjectiveAccess() {
		super();
	}

	/**
	 * Gets the parent strategic objective (0 for none).
	 * @return the parent strategic objective (0 for none)
	 */
	public int getStrategicObjectiveOID() {
		// A newly created object returns 0, meaning no parent, because the int field defaults to
		// 0.
		return strategicObjectiveOID;
	}

	/**
	 * Sets the parent strategic objective (0 for none).
	 * @param strategicObjectiveOID the parent strategic objective (0 for none)
	 */
	public void setStrategicObjectiveOID(int strategicObjectiveOID) {
		// Nothing here checks that the value names an existing objective or differs from this
		// object's own identifier.
		this.strategicObjectiveOID = strategicObjectiveOID;
	}

	/**
	 * Gets the font of the bullet.
	 * @return the font of the bullet
	 */
	public StyleElement getBulFont() {
		return bulFont;
	}

	/**
	 * Sets the font of the bullet.
	 * @param bulFont the font of the bullet
	 */
	public void setBulFont(StyleElement bulFont) {
		// The bullet and indicator fonts are independent, and either may be null.
		this.bulFont = bulFont;
	}

	/**
	 * Gets the font of the indicators.
	 * @return the font of the indicators
	 */
	public StyleElement getIncFont() {
		return incFont;
	}

	/**
	 * Sets the font of the indicators.
	 * @param incFont the font of the indicators
	 */
	public void setIncFont(StyleElement incFont) {
		this.incFont = incFont;
	}

	/**
	 * Gets the metric results by identifier.
	 * @return the metric results by identifier
	 */
	public Map<Integer, DbTaskMetricResultAccess> getTaskMetricResultAccessList() {
		// Returns the live LinkedHashMap, so metric results iterate in the order they were first
		// put.
		return taskMetricResultAccessList;
	}

	/**
	 * Sets the metric results by identifier.
	 * @param taskMetricResultAccessList the metric results by identifier
	 */
	public void setTaskMetricResultAccessList(Map<Integer, DbTaskMetricResultAccess> taskMetricResultAccessList) {
		// Replaces the reference; null makes the getter return null.
		this.taskMetricResultAccessList = taskMetricResultAccessList;
	}
}
