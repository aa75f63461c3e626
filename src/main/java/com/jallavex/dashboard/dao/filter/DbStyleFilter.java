/*
 * Holds two optional object-id criteria, a color list id and a report id, on top of those
 * inherited from DbOwnerEntityFilter rather than DbVersionFilter. Both start null, and their
 * setters store them without checks.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the style list.
 */
public class DbStyleFilter extends DbOwnerEntityFilter {
	/** The color list the selected objects refer to. */
	private Integer colorListOid;
	/** The object that must use the selected objects (report). */
	private Integer usedByReport;

	/**
	 * Creates an empty filter.
	 */
	public DbStyleFilter() {
		// Leaves colorListOid and usedByReport null.
		super();
	}

	/**
	 * Gets the color list the selected objects refer to.
	 * @return the color list the selected objects refer to
	 */
	public Integer getColorListOid() {
		return colorListOid;
	}

	/**
	 * Sets the color list the selected objects refer to.
	 * @param colorListOid the color list the selected objects refer to
	 */
	public void setColorListOid(Integer colorListOid) {
		this.colorListOid = colorListOid;
	}

	/**
	 * Gets the object that must use the selected objects (report).
	 * @return the object that must use the selected objects (report)
	 */
	public Integer getUsedByReport() {
		// Returns null until setUsedByReport stores a value; the two fields are independent of
		// each other.
		return usedByReport;
	}

	/**
	 * Sets the object that must use the selected objects (report).
	 * @param usedByReport the object that must use the selected objects (report)
	 */
	public void setUsedByReport(Integer usedByReport) {
		this.usedByReport = usedByReport;
	}
}
