/*
 * Holds optional criteria for selecting page layouts: the page they refer to, and a dashboard or
 * report that must use them. These sit on top of the owner entity and display selection type from
 * DbOwnerEntityFilter. All three are Integer fields that start as null, are set independently and
 * are stored without checks.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the page layout list.
 */
public class DbPageLayoutFilter extends DbOwnerEntityFilter {
	/** The page the selected objects refer to. */
	private Integer pageOid;
	/** The object that must use the selected objects (dash board). */
	private Integer usedByDashBoard;
	/** The object that must use the selected objects (report). */
	private Integer usedByReport;

	/**
	 * Creates an empty filter.
	 */
	public DbPageLayoutFilter() {
		// Chains through DbOwnerEntityFilter, so inherited and local criteria all begin unset.
		super();
	}

	/**
	 * Gets the page the selected objects refer to.
	 * @return the page the selected objects refer to
	 */
	public Integer getPageOid() {
		return pageOid;
	}

	/**
	 * Sets the page the selected objects refer to.
	 * @param pageOid the page the selected objects refer to
	 */
	public void setPageOid(Integer pageOid) {
		this.pageOid = pageOid;
	}

	/**
	 * Gets the object that must use the selected objects (dash board).
	 * @return the object that must use the selected objects (dash board)
	 */
	public Integer getUsedByDashBoard() {
		return usedByDashBoard;
	}

	/**
	 * Sets the object that must use the selected objects (dash board).
	 * @param usedByDashBoard the object that must use the selected objects (dash board)
	 */
	public void setUsedByDashBoard(Integer usedByDashBoard) {
		// Setting the dashboard criterion does not clear usedByReport; both can be set together
		// and are kept separately.
		this.usedByDashBoard = usedByDashBoard;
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
		this.usedByReport = usedByReport;
	}
}
