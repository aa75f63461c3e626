package com.jallavex.dashboard.persistence;

import com.jallavex.dashboard.value.util.IPoolDBInfo;
import javax.sql.DataSource;

/**
 * A pooled data source that tells its connection settings and how many connections are in use.
 */
public interface MonitorableDataSource extends DataSource {

	/**
	 * Gets the connection settings of the pool.
	 * @return the connection settings
	 */
	IPoolDBInfo getPoolDBInfo();

	/**
	 * Gets the number of connections in use.
	 * @return the number of active connections
	 */
	int getNumActive();

	/**
	 * Gets the number of idle connections in the pool.
	 * @return the number of idle connections
	 */
	int getNumIdle();
}
