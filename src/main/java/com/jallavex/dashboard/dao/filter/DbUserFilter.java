/*
 * Holds optional user selection criteria on top of those inherited from DbOwnerEntityFilter: a
 * tri-state active flag, eight single Integer values and one array of object ids. Setters store
 * their arguments as given, with no checks, and getters return them unchanged, so the objectId
 * array is shared with the caller. Every field starts null, and fields are set independently of
 * each other.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the user list.
 */
public class DbUserFilter extends DbOwnerEntityFilter {
	/** The active flag, any if null. */
	private Boolean active;
	/** The dashboard the selected objects refer to. */
	private Integer dashboardOid;
	/** The entity the selected objects refer to. */
	private Integer entityOid;
	/** The execution context the selected objects refer to. */
	private Integer executionContextOid;
	/** The object id. */
	private Integer[] objectId;
	/** The theme the selected objects refer to. */
	private Integer themeOid;
	/** The user language the selected objects refer to. */
	private Integer userLanguageOid;
	/** The workspace the selected objects refer to. */
	private Integer workspaceOid;
	/** The all but user the selected objects refer to. */
	private Integer allButUserOid;
	/** The min profile. */
	private Integer minProfile;

	/**
	 * Creates an empty filter.
	 */
	public DbUserFilter() {
		// All ten fields start null, so a new filter carries none of these criteria until setters
		// run.
		super();
	}

	/**
	 * Gets the active flag, any if null.
	 * @return the active flag, any if null
	 */
	public Boolean getActive() {
		// Three states: null, TRUE or FALSE; assigning a null result to a primitive boolean throws
		// NullPointerException.
		return active;
	}

	/**
	 * Sets the active flag, any if null.
	 * @param active the active flag, any if null
	 */
	public void setActive(Boolean active) {
		// Null is accepted and puts the flag back to its starting state.
		this.active = active;
	}

	/**
	 * Gets the dashboard the selected objects refer to.
	 * @return the dashboard the selected objects refer to
	 */
	public Integer getDashboardOid() {
		return dashboardOid;
	}

	/**
	 * Sets the dashboard the selected objects refer to.
	 * @param dashboardOid the dashboard the selected objects refer to
	 */
	public void setDashboardOid(Integer dashboardOid) {
		this.dashboardOid = dashboardOid;
	}

	/**
	 * Gets the entity the selected objects refer to.
	 * @return the entity the selected objects refer to
	 */
	public Integer getEntityOid() {
		return entityOid;
	}

	/**
	 * Sets the entity the selected objects refer to.
	 * @param entityOid the entity the selected objects refer to
	 */
	public void setEntityOid(Integer entityOid) {
		this.entityOid = entityOid;
	}

	/**
	 * Gets the execution context the selected objects refer to.
	 * @return the execution context the selected objects refer to
	 */
	public Integer getExecutionContextOid() {
		return executionContextOid;
	}

	/**
	 * Sets the execution context the selected objects refer to.
	 * @param executionContextOid the execution context the selected objects refer to
	 */
	public void setExecutionContextOid(Integer executionContextOid) {
		this.executionContextOid = executionContextOid;
	}

	/**
	 * Gets the object id.
	 * @return the object id
	 */
	public Integer[] getObjectId() {
		// Returns the array stored by setObjectId itself, not a copy; it may be null, empty or
		// hold null elements.
		return objectId;
	}

	/**
	 * Sets the object id.
	 * @param objectId the object id
	 */
	public void setObjectId(Integer[] objectId) {
		// Keeps the caller's reference: after setObjectId(ids), changing ids[0] also changes what
		// getObjectId returns. Null and an empty array stay distinct.
		this.objectId = objectId;
	}

	/**
	 * Gets the theme the selected objects refer to.
	 * @return the theme the selected objects refer to
	 */
	public Integer getThemeOid() {
		return themeOid;
	}

	/**
	 * Sets the theme the selected objects refer to.
	 * @param themeOid the theme the selected objects refer to
	 */
	public void setThemeOid(Integer themeOid) {
		this.themeOid = themeOid;
	}

	/**
	 * Gets the user language the selected objects refer to.
	 * @return the user language the selected objects refer to
	 */
	public Integer getUserLanguageOid() {
		return userLanguageOid;
	}

	/**
	 * Sets the user language the selected objects refer to.
	 * @param userLanguageOid the user language the selected objects refer to
	 */
	public void setUserLanguageOid(Integer userLanguageOid) {
		this.userLanguageOid = userLanguageOid;
	}

	/**
	 * Gets the workspace the selected objects refer to.
	 * @return the workspace the selected objects refer to
	 */
	public Integer getWorkspaceOid() {
		return workspaceOid;
	}

	/**
	 * Sets the workspace the selected objects refer to.
	 * @param workspaceOid the workspace the selected objects refer to
	 */
	public void setWorkspaceOid(Integer workspaceOid) {
		// Independent of dashboardOid; setting both leaves each value in place.
		this.workspaceOid = workspaceOid;
	}

	/**
	 * Gets the all but user the selected objects refer to.
	 * @return the all but user the selected objects refer to
	 */
	public Integer getAllButUserOid() {
		// Returns null until setAllButUserOid is called; nothing here relates this id to the other
		// user-related fields.
		return allButUserOid;
	}

	/**
	 * Sets the all but user the selected objects refer to.
	 * @param allButUserOid the all but user the selected objects refer to
	 */
	public void setAllButUserOid(Integer allButUserOid) {
		this.allButUserOid = allButUserOid;
	}

	/**
	 * Gets the min profile.
	 * @return the min profile
	 */
	public Integer getMinProfile() {
		// Returns null until setMinProfile is called; callers that unbox it into an int before
		// then get a NullPointerException.
		return minProfile;
	}

	/**
	 * Sets the min profile.
	 * @param minProfile the min profile
	 */
	public void setMinProfile(Integer minProfile) {
		// Stored without a range check: zero, negative or null values are all kept as given.
		this.minProfile = minProfile;
	}
}
