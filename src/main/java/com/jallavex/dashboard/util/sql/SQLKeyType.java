package com.jallavex.dashboard.util.sql;

/**
 * Kinds of the keys of a table.
 */
public enum SQLKeyType {
	/** The primary key. */
	PRIMARY_KEY
}
