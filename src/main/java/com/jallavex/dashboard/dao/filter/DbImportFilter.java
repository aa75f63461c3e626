/*
 * Holds optional import criteria on top of DbVersionFilter: a folder, a query and a world the
 * selected imports refer to. The three nullable Integer fields start null, change only through
 * their setters and never affect each other.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the import list.
 */
public class DbImportFilter extends DbVersionFilter {
	/** The folder the selected objects refer to. */
	private Integer folderOid;
	/** The query the selected objects refer to. */
	private Integer queryOid;
	/** The world the selected objects refer to. */
	private Integer worldOid;

	/**
	 * Creates an empty filter.
	 */
	public DbImportFilter() {
		// Only the parent constructor runs; all three fields begin null.
		super();
	}

	/**
	 * Gets the folder the selected objects refer to.
	 * @return the folder the selected objects refer to
	 */
	public Integer getFolderOid() {
		return folderOid;
	}

	/**
	 * Sets the folder the selected objects refer to.
	 * @param folderOid the folder the selected objects refer to
	 */
	public void setFolderOid(Integer folderOid) {
		// Stored unchanged, with no check; null clears the folder criterion.
		this.folderOid = folderOid;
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
		// Independent of folderOid and worldOid.
		this.queryOid = queryOid;
	}

	/**
	 * Gets the world the selected objects refer to.
	 * @return the world the selected objects refer to
	 */
	public Integer getWorldOid() {
		return worldOid;
	}

	/**
	 * Sets the world the selected objects refer to.
	 * @param worldOid the world the selected objects refer to
	 */
	public void setWorldOid(Integer worldOid) {
		// Any Integer, null included, is kept as given.
		this.worldOid = worldOid;
	}
}
