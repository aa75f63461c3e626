/*
 * Holds optional folder criteria on top of DbVersionFilter: an import, a task data mart and a
 * workspace that must use the selected folders. Each is a nullable Integer that starts null and
 * changes only through its setter, so callers fill any subset and leave the rest null, and no
 * field is derived from another.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the folder list.
 */
public class DbFolderFilter extends DbVersionFilter {
	/** The object that must use the selected objects (import). */
	private Integer usedByImport;
	/** The object that must use the selected objects (task data mart). */
	private Integer usedByTaskDataMart;
	/** The object that must use the selected objects (workspace). */
	private Integer usedByWorkspace;

	/**
	 * Creates an empty filter.
	 */
	public DbFolderFilter() {
		// Only the parent constructor does work; all three fields here start null.
		super();
	}

	/**
	 * Gets the object that must use the selected objects (import).
	 * @return the object that must use the selected objects (import)
	 */
	public Integer getUsedByImport() {
		return usedByImport;
	}

	/**
	 * Sets the object that must use the selected objects (import).
	 * @param usedByImport the object that must use the selected objects (import)
	 */
	public void setUsedByImport(Integer usedByImport) {
		// Stored as given; null removes the import criterion.
		this.usedByImport = usedByImport;
	}

	/**
	 * Gets the object that must use the selected objects (task data mart).
	 * @return the object that must use the selected objects (task data mart)
	 */
	public Integer getUsedByTaskDataMart() {
		return usedByTaskDataMart;
	}

	/**
	 * Sets the object that must use the selected objects (task data mart).
	 * @param usedByTaskDataMart the object that must use the selected objects (task data mart)
	 */
	public void setUsedByTaskDataMart(Integer usedByTaskDataMart) {
		// No validation happens; zero or a negative value is kept as passed.
		this.usedByTaskDataMart = usedByTaskDataMart;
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
		// Setting it never changes usedByImport or usedByTaskDataMart.
		this.usedByWorkspace = usedByWorkspace;
	}
}
