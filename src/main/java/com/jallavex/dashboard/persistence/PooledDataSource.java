/*
 * Pairs a DBCP pool with the settings it was built from, so the configuration can list pools with
 * their database and current use. Every DataSource method just delegates to the pool, and getPool
 * hands the raw pool to the configuration for closing.
 */
package com.jallavex.dashboard.persistence;

import com.jallavex.dashboard.value.util.IPoolDBInfo;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;
import org.apache.commons.dbcp2.BasicDataSource;

/**
 * A connection pool with its settings, as listed by {@link DataSourceConfiguration#getDataSources()}.
 */
final class PooledDataSource implements MonitorableDataSource {
	/** The pool. */
	private final BasicDataSource pool;
	/** The settings of the pool. */
	private final IPoolDBInfo poolDBInfo;

	/**
	 * Creates the data source.
	 * @param pool the pool
	 * @param poolDBInfo the settings of the pool
	 */
	PooledDataSource(BasicDataSource pool, IPoolDBInfo poolDBInfo) {
		this.pool = pool;
		this.poolDBInfo = poolDBInfo;
	}

	/**
	 * Gets the pool.
	 * @return the pool
	 */
	BasicDataSource getPool() {
		return pool;
	}

	@Override
	public IPoolDBInfo getPoolDBInfo() {
		return poolDBInfo;
	}

	@Override
	public int getNumActive() {
		// The counts come from the live pool and change as connections are borrowed and returned.
		return pool.getNumActive();
	}

	@Override
	public int getNumIdle() {
		return pool.getNumIdle();
	}

	@Override
	public Connection getConnection() throws SQLException {
		return pool.getConnection();
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		return pool.getConnection(username, password);
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return pool.getLogWriter();
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		pool.setLogWriter(out);
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		pool.setLoginTimeout(seconds);
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return pool.getLoginTimeout();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return pool.getParentLogger();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// This object answers unwrap for its own interfaces, such as MonitorableDataSource; any
		// other type is passed on to the pool.
		return iface.isInstance(this) ? iface.cast(this) : pool.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this) || pool.isWrapperFor(iface);
	}
}
