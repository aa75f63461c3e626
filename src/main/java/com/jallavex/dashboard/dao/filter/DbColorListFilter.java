/*
 * Holds optional color list criteria, adding one Integer for a report and one for a style that
 * must use the selected lists to whatever DbOwnerEntityFilter carries. Callers fill only the
 * fields they need and hand the instance on; a field never set stays null.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the color list list.
 */
public class DbColorListFilter extends DbOwnerEntityFilter {
	/** The object that must use the selected objects (report). */
	private Integer usedByReport;
	/** The object that must use the selected objects (style). */
	private Integer usedByStyle;

	/**
	 * Creates an empty filter.
	 */
	public DbColorListFilter() {
		// The parent constructor runs first, so inherited criteria take their defaults, while both
		// fields here start null because they have no initializer.
		super();
	}

	/**
	 * Gets the object that must use the selected objects (report).
	 * @return the object that must use the selected objects (report)
	 */
	public Integer getUsedByReport() {
		return usedByReport;
	}

	/**
	 * Sets the object that must use the selected objects (report).
	 * @param usedByReport the object that must use the selected objects (report)
	 */
	public void setUsedByReport(Integer usedByReport) {
		// No check is made: null clears this criterion, and any Integer, zero or negative
		// included, is kept as given.
		this.usedByReport = usedByReport;
	}

	/**
	 * Gets the object that must use the selected objects (style).
	 * @return the object that must use the selected objects (style)
	 */
	public Integer getUsedByStyle() {
		return usedByStyle;
	}

	/**
	 * Sets the object that must use the selected objects (style).
	 * @param usedByStyle the object that must use the selected objects (style)
	 */
	public void setUsedByStyle(Integer usedByStyle) {
		this.usedByStyle = usedByStyle;
	}
}
