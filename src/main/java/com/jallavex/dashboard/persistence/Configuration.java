/*
 * Holds the one shared configuration object, built eagerly, and a data source configuration
 * created on first request and dropped by reload. The base directory and the default locale are
 * read from the system again on every call rather than stored, so property changes take effect
 * without a restart.
 */
package com.jallavex.dashboard.persistence;

import java.io.File;
import java.util.Locale;

/**
 * Configuration of the server: its base directory (holding etc/, var/ and backup/), the default
 * locale and the configuration of the data sources. It is a singleton.
 * <p>
 * The base directory is given by the system property {@value #BASE_DIR_PROPERTY}, else it is the
 * working directory. The repository database is set in {@code etc/repository.properties} under it
 * (see {@link DataSourceConfiguration}).
 */
public final class Configuration {
	/** The system property giving the base directory. */
	public static final String BASE_DIR_PROPERTY = "jallavex.home";
	/** The single instance. */
	private static final Configuration INSTANCE = new Configuration();
	/** The configuration of the data sources, made again by {@link #reload()}. */
	private DataSourceConfiguration dataSourceConfiguration;

	/**
	 * Creates the configuration.
	 */
	private Configuration() {
		super();
	}

	/**
	 * Gets the single instance.
	 * @return the configuration
	 */
	public static Configuration getInstance() {
		return INSTANCE;
	}

	/**
	 * Gets the base directory of the server.
	 * @return the base directory
	 */
	public String getBaseDir() {
		// A relative property value is made absolute against the working directory by
		// File.getAbsolutePath; without the property, the working directory itself is returned.
		return new File(System.getProperty(BASE_DIR_PROPERTY, System.getProperty("user.dir"))).getAbsolutePath();
	}

	/**
	 * Gets the default locale of the server: the locale of the Java virtual machine.
	 * @return the default locale
	 */
	public Locale getDefaultLocale() {
		// Read on each call, so Locale.setDefault takes effect here at once.
		return Locale.getDefault();
	}

	/**
	 * Gets the configuration of the data sources, read from the base directory at the first call.
	 * @return the configuration of the data sources
	 */
	public synchronized DataSourceConfiguration getDataSourceConfiguration() {
		// Synchronized together with reload, so concurrent first calls create one configuration
		// and no call can get one that reload is closing.
		if (dataSourceConfiguration == null) {
			dataSourceConfiguration = new DataSourceConfiguration(getBaseDir());
		}
		return dataSourceConfiguration;
	}

	/**
	 * Closes the pools and forgets the settings: the next call to
	 * {@link #getDataSourceConfiguration()} reads them again, from the base directory of that time.
	 */
	public synchronized void reload() {
		// With nothing loaded, reload does nothing; closing comes before clearing because once the
		// field is null this object can no longer reach the pools.
		if (dataSourceConfiguration != null) {
			dataSourceConfiguration.close();
			dataSourceConfiguration = null;
		}
	}
}
