package com.jallavex.dashboard.util.sql;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Runs the statements of the repository scripts on a database, in its SQL dialect.
 */
public interface DatabaseStructure {

	/**
	 * Runs a statement.
	 * @param con the connection
	 * @param sql the statement
	 * @throws SQLException if the statement fails
	 */
	void execute(Connection con, String sql) throws SQLException;

	/**
	 * Gives a column name as this database takes it in a statement: quoted where it is a reserved word.
	 * @param identifier the column name
	 * @return the column name, quoted or not
	 */
	String getIdentifier(String identifier);
}
