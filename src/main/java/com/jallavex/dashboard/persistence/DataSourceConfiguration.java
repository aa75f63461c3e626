package com.jallavex.dashboard.persistence;

import com.jallavex.dashboard.value.util.IPoolDBInfo;
import java.util.Collection;
import javax.sql.DataSource;

/**
 * Configuration of the data sources: the pool of the repository database, the pools of the
 * customer databases and the settings of their connections.
 */
public class DataSourceConfiguration {
	/** The title of the issue that sets up the pools. */
	private static final String REPOSITORY = "Repository database: settings, DAOs, schema scripts and the system requests";

	/**
	 * Creates the configuration.
	 */
	DataSourceConfiguration() {
		super();
	}

	/**
	 * Gets the data source of the repository database.
	 * @return the data source, or null if none is configured
	 */
	public DataSource getDataSource() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	/**
	 * Gets the pooled data source of a customer database.
	 * @param poolDBInfo the connection settings of the database
	 * @return the data source
	 */
	public DataSource getDataSource(IPoolDBInfo poolDBInfo) {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	/**
	 * Lists the pooled data sources.
	 * @return the data sources
	 */
	public Collection<MonitorableDataSource> getDataSources() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	/**
	 * Tells whether the JDBC objects left open are traced.
	 * @return true if they are traced
	 */
	public boolean isTraceJdbcLeak() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	/**
	 * Gets the timeout of the queries in seconds (0 for none).
	 * @return the timeout
	 */
	public int getQueryTimeOut() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	/**
	 * Gets the default transaction isolation of the connections (a java.sql.Connection constant).
	 * @return the transaction isolation
	 */
	public int getDefaultTransactionIsolation() {
		throw new UnsupportedOperationException(REPOSITORY);
	}
}
