/*
 * Lists the kinds a Value reports; ValueNull.DEFAULT reports none of them.
 */
package com.jallavex.dashboard.db.value;

/**
 * Kind of a typed value, as returned by {@link Value#getType()}.
 */
public enum ValueType {
	STRING,
	BOOLEAN,
	INTEGER,
	LONG,
	FLOAT,
	DOUBLE,
	BIG_DECIMAL,
	DATE,
	TIME,
	DATETIME,
	ARRAY;
}
