/*
 * Adds nothing to DbOwnerEntityFilter; it is a concrete filter for object types that need no field
 * of their own.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter usable for any object type: the common fields, the version and the owner entity, with no
 * field of a given type.
 */
public class DbDefaultVersionFilter extends DbOwnerEntityFilter {

	/**
	 * Creates an empty filter.
	 */
	public DbDefaultVersionFilter() {
		// The parent constructor sets every inherited default, since this class declares no
		// fields.
		super();
	}
}
