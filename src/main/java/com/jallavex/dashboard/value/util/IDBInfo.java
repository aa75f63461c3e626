package com.jallavex.dashboard.value.util;

import java.util.Properties;

/**
 * Connection settings of a database.
 */
public interface IDBInfo {
	/**
	 * @return the JDBC URL
	 */
	String getUrl();

	/**
	 * @return the user name
	 */
	String getUser();

	/**
	 * @return the connection properties
	 */
	Properties getProperties();

	/**
	 * @return the catalog, or null
	 */
	String getCatalog();

	/**
	 * @return the schema, or null
	 */
	String getSchema();
}
