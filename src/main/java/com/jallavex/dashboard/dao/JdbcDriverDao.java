package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.dao.value.DbJdbcDriver;

/**
 * Access to the stored JDBC drivers.
 */
public interface JdbcDriverDao extends Dao {
	/**
	 * Gets the driver with its SQL style and function mapping, as the query engine uses it.
	 * @param driverOid the driver oid
	 */
	DbJdbcDriver getDriver(int driverOid);
}
