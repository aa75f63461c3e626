/*
 * Builds and keeps the JDBC connection pools of the application. The constructor reads the
 * repository settings once. getDataSource() then makes the repository pool lazily from them, and
 * getDataSource(IPoolDBInfo) makes one pool per distinct customer database on demand and reuses
 * it. Both kinds of pool are configured by createPool and wrapped in PooledDataSource, so
 * getDataSources can report their use. The repository may be handed out through a JdbcTrace proxy
 * that records unclosed JDBC objects. The pool state is guarded by the object's lock, and close()
 * shuts every pool and resets the state so later calls build fresh pools.
 */
package com.jallavex.dashboard.persistence;

import com.jallavex.dashboard.db.operator.ConnectionHelper;
import com.jallavex.dashboard.value.util.IDBInfo;
import com.jallavex.dashboard.value.util.IPoolDBInfo;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.sql.DataSource;
import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.log4j.Logger;

/**
 * Configuration of the data sources: the pool of the repository database, the pools of the
 * customer databases and the settings of their connections.
 * <p>
 * The repository is set in the plain properties file {@value #SETTINGS_FILE} of the base directory,
 * with the keys url, user, password, driver, maxActive, maxIdle, minIdle, validationQuery, maxWait,
 * queryTimeOut (seconds), transactionIsolation (a java.sql.Connection constant) and traceJdbcLeak.
 * Without the file, or without url in it, the repository is an embedded H2 database in
 * var/db/ of the base directory.
 */
public class DataSourceConfiguration {
	/** The settings file, relative to the base directory. */
	public static final String SETTINGS_FILE = "etc/repository.properties";
	/** The logger. */
	private static final Logger LOG = Logger.getLogger(DataSourceConfiguration.class);
	/** The settings of the repository. */
	private final Properties settings = new Properties();
	/** The pool of the repository, made at the first call. */
	private PooledDataSource repository;
	/** The traced view of the repository pool, when JDBC leaks are traced. */
	private DataSource traced;
	/** The pools of the customer databases, by URL, user and properties. */
	private final Map<String, PooledDataSource> pools = new LinkedHashMap<String, PooledDataSource>();

	/**
	 * Creates the configuration from the settings file of a base directory.
	 * @param baseDir the base directory
	 */
	DataSourceConfiguration(String baseDir) {
		// The file is optional: when it is missing the settings stay empty, and a read error is
		// only logged while construction goes on.
		File file = new File(baseDir, SETTINGS_FILE);
		if (file.isFile()) {
			try {
				InputStream is = new FileInputStream(file);
				try {
					settings.load(is);
				} finally {
					// Closed in finally so the stream is released even when load fails.
					is.close();
				}
			} catch (IOException e) {
				LOG.error("Cannot read " + file, e);
			}
		}
		// A blank or missing url selects the embedded database; a user or password already given
		// in the file is kept, otherwise they default to sa and an empty password.
		if (settings.getProperty("url", "").trim().length() == 0) {
			// Backslashes become slashes so that a Windows path still gives a usable JDBC URL.
			String path = new File(baseDir, "var/db/repository").getAbsolutePath().replace('\\', '/');
			settings.setProperty("url", "jdbc:h2:file:" + path + ";NON_KEYWORDS=VALUE,KEY");
			settings.setProperty("driver", "org.h2.Driver");
			settings.setProperty("user", settings.getProperty("user", "sa"));
			settings.setProperty("password", settings.getProperty("password", ""));
		}
	}

	/**
	 * Gets the data source of the repository database.
	 * @return the data source, traced when JDBC leaks are traced
	 */
	public synchronized DataSource getDataSource() {
		if (repository == null) {
			// Empty properties are given as the shown connection properties, so the pool info
			// never exposes the password, which is set on the pool directly below.
			Properties props = new Properties();
			PoolInfo info = new PoolInfo(settings.getProperty("url").trim(), settings.getProperty("user"), props,
					IPoolDBInfo.Type.POOL, settings);
			BasicDataSource bds = createPool(info);
			bds.setPassword(settings.getProperty("password"));
			String driver = settings.getProperty("driver");
			if (driver != null && driver.trim().length() > 0) {
				bds.setDriverClassName(driver.trim());
			}
			repository = new PooledDataSource(bds, info);
			// The trace flag is read only here, at the first call; the proxy is built once and the
			// same object is returned by every later call.
			traced = isTraceJdbcLeak() ? JdbcTrace.getInstance(repository) : repository;
		}
		return traced;
	}

	/**
	 * Gets the pooled data source of a customer database; the pool is made at the first call.
	 * @param poolDBInfo the connection settings of the database
	 * @return the data source
	 */
	public synchronized DataSource getDataSource(IPoolDBInfo poolDBInfo) {
		IDBInfo db = poolDBInfo.getDBInfo();
		// Example: URL jdbc:x, user u and empty properties give the key "jdbc:x\nu\n{}"; any
		// difference in URL, user or properties yields a separate pool.
		String key = db.getUrl() + '\n' + db.getUser() + '\n' + db.getProperties();
		PooledDataSource ds = pools.get(key);
		if (ds == null) {
			BasicDataSource bds = createPool(poolDBInfo);
			// Every connection property, the password included, is passed to the driver; with null
			// properties no password is set on the pool.
			Properties props = ConnectionHelper.getProperties(db);
			if (props != null) {
				for (String name : props.stringPropertyNames()) {
					bds.addConnectionProperty(name, props.getProperty(name));
				}
				bds.setPassword(props.getProperty("password"));
			}
			if (poolDBInfo.getType() == IPoolDBInfo.Type.DIRECT) {
				// a direct connection has no pool settings: no limit on the connections
				bds.setMaxTotal(-1);
				// With maxIdle 0 the pool keeps no idle connection, so each returned connection is
				// closed instead of kept, and minIdle 0 opens none in advance.
				bds.setMaxIdle(0);
				bds.setMinIdle(0);
			}
			ds = new PooledDataSource(bds, poolDBInfo);
			pools.put(key, ds);
		}
		return ds;
	}

	/**
	 * Lists the pooled data sources: the repository first, then the customer databases.
	 * @return the data sources
	 */
	public synchronized Collection<MonitorableDataSource> getDataSources() {
		// Makes sure the repository pool exists so it is always first in the list; the untraced
		// pool is listed, since only it reports the counts.
		getDataSource();
		List<MonitorableDataSource> list = new ArrayList<MonitorableDataSource>();
		list.add(repository);
		list.addAll(pools.values());
		return list;
	}

	/**
	 * Tells whether the JDBC objects left open are traced.
	 * @return true if they are traced
	 */
	public boolean isTraceJdbcLeak() {
		return Boolean.parseBoolean(settings.getProperty("traceJdbcLeak", "false").trim());
	}

	/**
	 * Gets the timeout of the queries in seconds (0 for none).
	 * @return the timeout
	 */
	public int getQueryTimeOut() {
		return getInt(settings, "queryTimeOut", 0);
	}

	/**
	 * Gets the default transaction isolation of the connections (a java.sql.Connection constant),
	 * negative to keep the one of the driver.
	 * @return the transaction isolation
	 */
	public int getDefaultTransactionIsolation() {
		return getInt(settings, "transactionIsolation", -1);
	}

	/**
	 * Closes the pools.
	 */
	synchronized void close() {
		// Customer pools are closed before the repository; a failure is logged and the loop goes
		// on with the next pool.
		List<PooledDataSource> all = new ArrayList<PooledDataSource>(pools.values());
		if (repository != null) {
			all.add(repository);
		}
		for (PooledDataSource ds : all) {
			try {
				ds.getPool().close();
			} catch (SQLException e) {
				LOG.warn("Cannot close the pool of " + ds.getPoolDBInfo().getDBInfo().getUrl(), e);
			}
		}
		// Clearing the state lets a later getDataSource call build new pools instead of returning
		// closed ones.
		pools.clear();
		repository = null;
		traced = null;
	}

	/**
	 * Makes a pool with the settings of a database.
	 * @param info the settings
	 * @return the pool
	 */
	private static BasicDataSource createPool(IPoolDBInfo info) {
		BasicDataSource bds = new BasicDataSource();
		bds.setUrl(info.getDBInfo().getUrl());
		bds.setUsername(info.getDBInfo().getUser());
		bds.setMaxTotal(info.getMaxActive());
		bds.setMaxIdle(info.getMaxIdle());
		bds.setMinIdle(info.getMinIdle());
		// A null or empty query leaves the pool without a validation query.
		if (info.getValidationQuery() != null && info.getValidationQuery().length() > 0) {
			bds.setValidationQuery(info.getValidationQuery());
		}
		bds.setMaxWaitMillis(info.getMaxWait());
		bds.setMinEvictableIdleTimeMillis(info.getMinEvictableIdleTimeMillis());
		bds.setTimeBetweenEvictionRunsMillis(info.getTimeBetweenEvictionRunsMillis());
		return bds;
	}

	/**
	 * Reads a whole number setting.
	 * @param props the settings
	 * @param name the name
	 * @param defaultValue the value when it is missing or wrong
	 * @return the value
	 */
	static int getInt(Properties props, String name, int defaultValue) {
		// Example: " 15 " gives 15, a blank or missing value gives the default silently, and "abc"
		// logs a warning and gives the default.
		String s = props.getProperty(name);
		if (s == null || s.trim().length() == 0) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			LOG.warn("Wrong number for " + name + ": " + s);
			return defaultValue;
		}
	}

	/**
	 * The settings of the repository pool.
	 */
	private static final class PoolInfo implements IPoolDBInfo, IDBInfo {
		/** The URL. */
		private final String url;
		/** The user. */
		private final String user;
		/** The connection properties shown (never the password). */
		private final Properties properties;
		/** The kind of data source. */
		private final Type type;
		/** The pool settings. */
		private final Properties settings;

		/**
		 * Creates the settings.
		 * @param url the URL
		 * @param user the user
		 * @param properties the connection properties shown
		 * @param type the kind of data source
		 * @param settings the pool settings
		 */
		PoolInfo(String url, String user, Properties properties, Type type, Properties settings) {
			this.url = url;
			this.user = user;
			this.properties = properties;
			this.type = type;
			this.settings = settings;
		}

		@Override
		public Type getType() {
			return type;
		}

		@Override
		public IDBInfo getDBInfo() {
			// The object serves as its own database info, so getDBInfo().getUrl() in createPool
			// and close reads the fields here.
			return this;
		}

		@Override
		public int getMaxActive() {
			// Each getter reads the shared settings at every call, so a missing or non-numeric key
			// falls back to its default: 20 active, 8 idle, 0 minimum idle.
			return getInt(settings, "maxActive", 20);
		}

		@Override
		public int getMaxIdle() {
			return getInt(settings, "maxIdle", 8);
		}

		@Override
		public int getMinIdle() {
			return getInt(settings, "minIdle", 0);
		}

		@Override
		public String getValidationQuery() {
			return settings.getProperty("validationQuery");
		}

		@Override
		public long getMaxWait() {
			// The wait is in milliseconds, 30000 by default, parsed as an int before widening to
			// long.
			return getInt(settings, "maxWait", 30000);
		}

		@Override
		public long getMinEvictableIdleTimeMillis() {
			return getInt(settings, "minEvictableIdleTimeMillis", 1800000);
		}

		@Override
		public long getTimeBetweenEvictionRunsMillis() {
			// The default -1 means the pool runs no idle evictor, so the minimum evictable idle
			// time matters only when a positive value is set.
			return getInt(settings, "timeBetweenEvictionRunsMillis", -1);
		}

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		public String getUser() {
			return user;
		}

		@Override
		public Properties getProperties() {
			return properties;
		}

		@Override
		public String getCatalog() {
			return null;
		}

		@Override
		public String getSchema() {
			return null;
		}
	}
}
