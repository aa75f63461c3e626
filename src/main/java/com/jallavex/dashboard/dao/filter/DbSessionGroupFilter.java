/*
 * Holds four optional session group criteria, three object ids and a tri-state active flag, on top
 * of the version and date criteria inherited from DbVersionFilter. Each setter stores its value
 * without checks, and each getter returns it unchanged.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the session group list.
 */
public class DbSessionGroupFilter extends DbVersionFilter {
	/** The parent session group the selected objects refer to. */
	private Integer parentSessionGroupOid;
	/** The object that must use the selected objects (session group). */
	private Integer usedBySessionGroup;
	/** The object that must use the selected objects (workspace). */
	private Integer usedByWorkspace;
	/** The active flag, any if null. */
	private Boolean active;

	/**
	 * Creates an empty filter.
	 */
	public DbSessionGroupFilter() {
		// Leaves all four fields null, so a new filter carries none of these criteria until a
		// setter runs.
		super();
	}

	/**
	 * Gets the parent session group the selected objects refer to.
	 * @return the parent session group the selected objects refer to
	 */
	public Integer getParentSessionGroupOid() {
		// Returns null until setParentSessionGroupOid is called; callers that unbox the result
		// into an int get a NullPointerException in that case.
		return parentSessionGroupOid;
	}

	/**
	 * Sets the parent session group the selected objects refer to.
	 * @param parentSessionGroupOid the parent session group the selected objects refer to
	 */
	public void setParentSessionGroupOid(Integer parentSessionGroupOid) {
		this.parentSessionGroupOid = parentSessionGroupOid;
	}

	/**
	 * Gets the object that must use the selected objects (session group).
	 * @return the object that must use the selected objects (session group)
	 */
	public Integer getUsedBySessionGroup() {
		return usedBySessionGroup;
	}

	/**
	 * Sets the object that must use the selected objects (session group).
	 * @param usedBySessionGroup the object that must use the selected objects (session group)
	 */
	public void setUsedBySessionGroup(Integer usedBySessionGroup) {
		this.usedBySessionGroup = usedBySessionGroup;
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
		this.usedByWorkspace = usedByWorkspace;
	}

	/**
	 * Gets the active flag, any if null.
	 * @return the active flag, any if null
	 */
	public Boolean getActive() {
		// Returns the wrapper, so there are three states: null, TRUE or FALSE. Assigning it
		// straight to a primitive boolean throws NullPointerException while it is null.
		return active;
	}

	/**
	 * Sets the active flag, any if null.
	 * @param active the active flag, any if null
	 */
	public void setActive(Boolean active) {
		// Any value is kept as given, null included, which puts the flag back to its starting
		// state.
		this.active = active;
	}
}
