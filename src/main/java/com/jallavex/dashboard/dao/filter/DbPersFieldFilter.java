/*
 * Holds optional criteria for selecting pers fields, added to DbVersionFilter: an array of type
 * codes and identifiers of an entity, report, user or workspace that must use them. Every field
 * starts as null and is set independently, with no validation.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the pers field list.
 */
public class DbPersFieldFilter extends DbVersionFilter {
	/** The type list. */
	private Integer[] typeList;
	/** The object that must use the selected objects (entity). */
	private Integer usedByEntity;
	/** The object that must use the selected objects (report). */
	private Integer usedByReport;
	/** The object that must use the selected objects (user). */
	private Integer usedByUser;
	/** The object that must use the selected objects (workspace). */
	private Integer usedByWorkspace;

	/**
	 * Creates an empty filter.
	 */
	public DbPersFieldFilter() {
		// Runs only the DbVersionFilter constructor; typeList begins as null, not as an empty
		// array.
		super();
	}

	/**
	 * Gets the type list.
	 * @return the type list
	 */
	public Integer[] getTypeList() {
		// Returns the array object itself, so a caller that changes its elements changes the
		// filter's state.
		return typeList;
	}

	/**
	 * Sets the type list.
	 * @param typeList the type list
	 */
	public void setTypeList(Integer[] typeList) {
		// Keeps a reference to the caller's array rather than a copy, so later changes to that
		// array show through this filter; null and an empty array are both stored as given, and
		// the array may itself hold null elements.
		this.typeList = typeList;
	}

	/**
	 * Gets the object that must use the selected objects (entity).
	 * @return the object that must use the selected objects (entity)
	 */
	public Integer getUsedByEntity() {
		return usedByEntity;
	}

	/**
	 * Sets the object that must use the selected objects (entity).
	 * @param usedByEntity the object that must use the selected objects (entity)
	 */
	public void setUsedByEntity(Integer usedByEntity) {
		this.usedByEntity = usedByEntity;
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

	/**
	 * Gets the object that must use the selected objects (user).
	 * @return the object that must use the selected objects (user)
	 */
	public Integer getUsedByUser() {
		return usedByUser;
	}

	/**
	 * Sets the object that must use the selected objects (user).
	 * @param usedByUser the object that must use the selected objects (user)
	 */
	public void setUsedByUser(Integer usedByUser) {
		this.usedByUser = usedByUser;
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
		// Null is accepted and restores the initial unset workspace criterion.
		this.usedByWorkspace = usedByWorkspace;
	}
}
