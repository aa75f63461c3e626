package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.IPoolDBInfo;

import java.sql.Connection;

/**
 * Gives connections to the database of a world.
 */
public class ConnectionHelper {

	private final WorldHelper worldHelper;

	private ConnectionHelper(WorldHelper worldHelper) {
		this.worldHelper = worldHelper;
	}

	public static ConnectionHelper getInstance(WorldHelper worldHelper) {
		return new ConnectionHelper(worldHelper);
	}

	/**
	 * Gives the pool description of the world's database.
	 */
	public IPoolDBInfo getPoolDbInfo() throws DashboardException {
		return worldHelper.getPoolDbInfo();
	}

	/**
	 * Gives a new connection to the world's database; the caller closes it.
	 */
	public Connection getConnection() throws DashboardException {
		return getConnection(getPoolDbInfo());
	}

	/**
	 * Gives a new connection to the described database; the caller closes it.
	 */
	public static Connection getConnection(IPoolDBInfo poolDbInfo) throws DashboardException {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}
}
