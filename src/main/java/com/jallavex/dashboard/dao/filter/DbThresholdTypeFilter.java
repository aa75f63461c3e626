/*
 * Holds two independent optional ids, one for a task control and one for a task metric, beside the
 * criteria inherited from DbVersionFilter. Both start null, and setting one never touches the
 * other.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the threshold type list.
 */
public class DbThresholdTypeFilter extends DbVersionFilter {
	/** The object that must use the selected objects (task control). */
	private Integer usedByTaskControl;
	/** The object that must use the selected objects (task metric). */
	private Integer usedByTaskMetric;

	/**
	 * Creates an empty filter.
	 */
	public DbThresholdTypeFilter() {
		// Both fields declared here remain null after construction.
		super();
	}

	/**
	 * Gets the object that must use the selected objects (task control).
	 * @return the object that must use the selected objects (task control)
	 */
	public Integer getUsedByTaskControl() {
		// Returns null until setUsedByTaskControl is called; unboxing it to an int before then
		// throws NullPointerException.
		return usedByTaskControl;
	}

	/**
	 * Sets the object that must use the selected objects (task control).
	 * @param usedByTaskControl the object that must use the selected objects (task control)
	 */
	public void setUsedByTaskControl(Integer usedByTaskControl) {
		this.usedByTaskControl = usedByTaskControl;
	}

	/**
	 * Gets the object that must use the selected objects (task metric).
	 * @return the object that must use the selected objects (task metric)
	 */
	public Integer getUsedByTaskMetric() {
		return usedByTaskMetric;
	}

	/**
	 * Sets the object that must use the selected objects (task metric).
	 * @param usedByTaskMetric the object that must use the selected objects (task metric)
	 */
	public void setUsedByTaskMetric(Integer usedByTaskMetric) {
		// Stores the id without checks; zero or negative values are kept.
		this.usedByTaskMetric = usedByTaskMetric;
	}
}
