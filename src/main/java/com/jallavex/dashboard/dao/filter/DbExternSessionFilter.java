/*
 * Holds optional extern session criteria on top of DbVersionFilter: a query the selected sessions
 * refer to, plus a dashboard, a link and a workspace that must use them. The four nullable Integer
 * fields are independent, start null and change only through their setters, so any subset can be
 * filled and the instance reused by setting fields back to null.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the extern session list.
 */
public class DbExternSessionFilter extends DbVersionFilter {
	/** The query the selected objects refer to. */
	private Integer queryOid;
	/** The object that must use the selected objects (dash board). */
	private Integer usedByDashBoard;
	/** The object that must use the selected objects (link). */
	private Integer usedByLink;
	/** The object that must use the selected objects (workspace). */
	private Integer usedByWorkspace;

	/**
	 * Creates an empty filter.
	 */
	public DbExternSessionFilter() {
		// Only the parent constructor runs; the four fields here begin null.
		super();
	}

	/**
	 * Gets the query the selected objects refer to.
	 * @return the query the selected objects refer to
	 */
	public Integer getQueryOid() {
		return queryOid;
	}

	/**
	 * Sets the query the selected objects refer to.
	 * @param queryOid the query the selected objects refer to
	 */
	public void setQueryOid(Integer queryOid) {
		// No lookup or range check is made; null removes the query criterion.
		this.queryOid = queryOid;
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
		// Stored as given and independent of usedByLink and usedByWorkspace.
		this.usedByDashBoard = usedByDashBoard;
	}

	/**
	 * Gets the object that must use the selected objects (link).
	 * @return the object that must use the selected objects (link)
	 */
	public Integer getUsedByLink() {
		return usedByLink;
	}

	/**
	 * Sets the object that must use the selected objects (link).
	 * @param usedByLink the object that must use the selected objects (link)
	 */
	public void setUsedByLink(Integer usedByLink) {
		// Null is accepted and clears the link criterion; other values are kept unchanged.
		this.usedByLink = usedByLink;
	}

	/**
	 * Gets the object that must use the selected objects (workspace).
	 * @return the object that must use the selected objects (workspace)
	 */
	public Integer getUsedByWorkspace() {
		return usedByWorkspace;
	}

	/**
	 * Sets the object that must use the selected objects (workspace).
	 * @param usedByWorkspace the object that must use the selected objects (workspace)
	 */
	public void setUsedByWorkspace(Integer usedByWorkspace) {
		// Stored without validation; setting it never changes another field.
		this.usedByWorkspace = usedByWorkspace;
	}
}
