/*
 * Adds one optional id, usedByDashBoard, to the criteria inherited from DbOwnerEntityFilter; the
 * field starts null and the setter replaces it with any Integer, null included.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the text list.
 */
public class DbTextFilter extends DbOwnerEntityFilter {
	/** The object that must use the selected objects (dash board). */
	private Integer usedByDashBoard;

	/**
	 * Creates an empty filter.
	 */
	public DbTextFilter() {
		super();
	}

	/**
	 * Gets the object that must use the selected objects (dash board).
	 * @return the object that must use the selected objects (dash board)
	 */
	public Integer getUsedByDashBoard() {
		// Returns null until setUsedByDashBoard stores a value.
		return usedByDashBoard;
	}

	/**
	 * Sets the object that must use the selected objects (dash board).
	 * @param usedByDashBoard the object that must use the selected objects (dash board)
	 */
	public void setUsedByDashBoard(Integer usedByDashBoard) {
		this.usedByDashBoard = usedByDashBoard;
	}
}
