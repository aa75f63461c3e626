/*
 * Extends DbVersionFilter with two Integer criteria shared by DbLinkFilter, DbPageLayoutFilter,
 * DbQueryFilter and DbReportFilter: the owner entity identifier and a display selection type. Both
 * start as null and are set independently of each other.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of a list of objects owned by an entity: it also selects on the owner entity and on how
 * the entities around it are taken.
 */
public class DbOwnerEntityFilter extends DbVersionFilter {
	/** The display selection type (which entities relative to the owner entity are selected). */
	private Integer selectForDisplayType;
	/** The owner entity. */
	private Integer ownerEntityOid;

	/**
	 * Creates an empty filter.
	 */
	public DbOwnerEntityFilter() {
		super();
	}

	/**
	 * Gets the display selection type (which entities relative to the owner entity are selected).
	 * @return the display selection type (which entities relative to the owner entity are selected)
	 */
	public Integer getSelectForDisplayType() {
		return selectForDisplayType;
	}

	/**
	 * Sets the display selection type (which entities relative to the owner entity are selected).
	 * @param selectForDisplayType the display selection type (which entities relative to the owner entity are selected)
	 */
	public void setSelectForDisplayType(Integer selectForDisplayType) {
		// Any Integer is stored; this class does not check the value against a set of selection
		// types or against the owner entity.
		this.selectForDisplayType = selectForDisplayType;
	}

	/**
	 * Gets the owner entity.
	 * @return the owner entity
	 */
	public Integer getOwnerEntityOid() {
		return ownerEntityOid;
	}

	/**
	 * Sets the owner entity.
	 * @param ownerEntityOid the owner entity
	 */
	public void setOwnerEntityOid(Integer ownerEntityOid) {
		// Null is accepted and restores the initial unset owner entity.
		this.ownerEntityOid = ownerEntityOid;
	}
}
