package com.jallavex.dashboard.persistence;

import java.util.Locale;

/**
 * Configuration of the server: its base directory (holding etc/, var/ and backup/), the default
 * locale and the configuration of the data sources. It is a singleton.
 * <p>
 * The base directory is given by the system property {@value #BASE_DIR_PROPERTY}, else it is the
 * working directory.
 */
public final class Configuration {
	/** The system property giving the base directory. */
	public static final String BASE_DIR_PROPERTY = "jallavex.home";
	/** The single instance. */
	private static final Configuration INSTANCE = new Configuration();
	/** The configuration of the data sources. */
	private final DataSourceConfiguration dataSourceConfiguration = new DataSourceConfiguration();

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
		return System.getProperty(BASE_DIR_PROPERTY, System.getProperty("user.dir"));
	}

	/**
	 * Gets the default locale of the server: the locale of the Java virtual machine.
	 * @return the default locale
	 */
	public Locale getDefaultLocale() {
		return Locale.getDefault();
	}

	/**
	 * Gets the configuration of the data sources.
	 * @return the configuration of the data sources
	 */
	public DataSourceConfiguration getDataSourceConfiguration() {
		return dataSourceConfiguration;
	}
}
