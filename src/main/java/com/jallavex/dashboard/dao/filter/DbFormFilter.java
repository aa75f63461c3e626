/*
 * Holds optional form criteria on top of DbOwnerEntityFilter: a query the selected forms refer to,
 * plus a link and a workspace that must use them. All three are nullable Integer values, start
 * null and are set independently, so a caller fills only what it needs.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the form list.
 */
public class DbFormFilter extends DbOwnerEntityFilter {
	/** The query the selected objects refer to. */
	private Integer queryOid;
	/** The object that must use the selected objects (link). */
	private Integer usedByLink;
	/** The object that must use the selected objects (workspace). */
	private Integer usedByWorkspace;

	/**
	 * Creates an empty filter.
	 */
	public DbFormFilter() {
		// The parent constructor runs first; the three fields here stay null until their setters
		// are called.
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
		// Stored without a lookup; null clears the query criterion.
		this.queryOid = queryOid;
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
		// Kept exactly as passed and independent of usedByWorkspace.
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
		// Null is accepted and leaves no workspace criterion.
		this.usedByWorkspace = usedByWorkspace;
	}
}
