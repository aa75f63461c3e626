package com.jallavex.dashboard.value.util;

/**
 * Settings of a database connection pool and of its database.
 */
public interface IPoolDBInfo {
	/**
	 * Kind of data source.
	 */
	enum Type {
		/** A connection pool. */
		POOL,
		/** Connections opened directly, without a pool. */
		DIRECT
	}

	/**
	 * @return the kind of data source
	 */
	Type getType();

	/**
	 * @return the database settings
	 */
	IDBInfo getDBInfo();

	/**
	 * @return the maximum number of active connections
	 */
	int getMaxActive();

	/**
	 * @return the maximum number of idle connections
	 */
	int getMaxIdle();

	/**
	 * @return the minimum number of idle connections
	 */
	int getMinIdle();

	/**
	 * @return the query that validates a connection
	 */
	String getValidationQuery();

	/**
	 * @return the maximum wait for a connection, in milliseconds
	 */
	long getMaxWait();

	/**
	 * @return the minimum idle time before eviction, in milliseconds
	 */
	long getMinEvictableIdleTimeMillis();

	/**
	 * @return the time between eviction runs, in milliseconds
	 */
	long getTimeBetweenEvictionRunsMillis();
}
