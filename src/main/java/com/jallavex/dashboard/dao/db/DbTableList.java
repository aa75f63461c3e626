/*
 * Holds the repository table names in a public constant array; the private constructor keeps the
 * class from being instantiated.
 */
package com.jallavex.dashboard.dao.db;

/**
 * The tables of the repository database, in the order their rows are exported.
 */
public final class DbTableList {
	/** The table names; the list comes with the schema scripts of the repository. */
	public static final String[] TABLE_LIST = new String[0];

	/**
	 * Not instantiated.
	 */
	private DbTableList() {
		super();
	}
}
