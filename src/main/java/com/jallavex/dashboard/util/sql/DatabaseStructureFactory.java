package com.jallavex.dashboard.util.sql;

import com.jallavex.dashboard.util.ResourceLocator;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Gives the {@link DatabaseStructure} fitting a database. It is a singleton.
 */
public final class DatabaseStructureFactory {
	/** The title of the issue that writes the schema scripts. */
	private static final String REPOSITORY = "Repository database: settings, DAOs, schema scripts and the system requests";
	/** The single instance. */
	private static final DatabaseStructureFactory INSTANCE = new DatabaseStructureFactory();

	/**
	 * Creates the factory.
	 */
	private DatabaseStructureFactory() {
		super();
	}

	/**
	 * Gets the single instance.
	 * @return the factory
	 */
	public static DatabaseStructureFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Gets the structure fitting the database of a connection.
	 * @param resourceLocator the place of the scripts
	 * @param con the connection
	 * @param prefix the prefix of the table names
	 * @return the structure
	 * @throws SQLException if the database cannot be read
	 */
	public DatabaseStructure getDatabaseStructure(ResourceLocator resourceLocator, Connection con, String prefix)
			throws SQLException {
		throw new UnsupportedOperationException(REPOSITORY);
	}
}
