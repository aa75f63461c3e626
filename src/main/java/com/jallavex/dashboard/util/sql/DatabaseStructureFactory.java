package com.jallavex.dashboard.util.sql;

import com.jallavex.dashboard.util.ResourceLocator;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Gives the {@link DatabaseStructure} fitting a database. It is a singleton.
 */
public final class DatabaseStructureFactory {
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
	 * Gets the structure fitting the database of a connection. The scripts are written in the
	 * dialect of the embedded database, so the structure runs each statement as it is.
	 * @param resourceLocator the place of the scripts
	 * @param con the connection
	 * @param prefix the prefix of the table names
	 * @return the structure
	 * @throws SQLException if the database cannot be read
	 */
	public DatabaseStructure getDatabaseStructure(ResourceLocator resourceLocator, Connection con, String prefix)
			throws SQLException {
		return new DatabaseStructure() {
			@Override
			public void execute(Connection connection, String sql) throws SQLException {
				Statement st = connection.createStatement();
				try {
					st.execute(sql);
				} finally {
					st.close();
				}
			}
		};
	}
}
