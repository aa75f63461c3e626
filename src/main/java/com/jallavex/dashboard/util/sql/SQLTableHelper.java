package com.jallavex.dashboard.util.sql;

import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;
import javax.sql.DataSource;

/**
 * Reads, creates and fills the tables of a database through a data source.
 */
public final class SQLTableHelper {
	/** The title of the issue that writes the table operations. */
	private static final String REPOSITORY = "Repository database: settings, DAOs, schema scripts and the system requests";
	/** The data source. */
	private final DataSource dataSource;
	/** The string that quotes the identifiers, null or empty for none. */
	private final String identifierQuoteString;
	/** The last statement run. */
	private String lastSQL;

	/**
	 * Creates a helper.
	 * @param dataSource the data source
	 * @param identifierQuoteString the string that quotes the identifiers, null or empty for none
	 */
	private SQLTableHelper(DataSource dataSource, String identifierQuoteString) {
		this.dataSource = dataSource;
		this.identifierQuoteString = identifierQuoteString;
	}

	/**
	 * Gets a helper.
	 * @param dataSource the data source
	 * @param identifierQuoteString the string that quotes the identifiers, null or empty for none
	 * @return the helper
	 */
	public static SQLTableHelper getInstance(DataSource dataSource, String identifierQuoteString) {
		return new SQLTableHelper(dataSource, identifierQuoteString);
	}

	/**
	 * Gets the data source.
	 * @return the data source
	 */
	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Gets the string that quotes the identifiers.
	 * @return the quote string, null or empty for none
	 */
	public String getIdentifierQuoteString() {
		return identifierQuoteString;
	}

	/**
	 * Gets the last statement run.
	 * @return the statement, null if none was run
	 */
	public String getLastSQL() {
		return lastSQL;
	}

	/**
	 * Gets the qualified and quoted name of a table: [catalog.][schema.]name.
	 * @param table the table
	 * @return the qualified name
	 */
	public String getQualifiedTableName(SQLTable table) {
		StringBuilder sb = new StringBuilder();
		if (table.getCatalog() != null && table.getCatalog().length() > 0) {
			sb.append(quote(table.getCatalog())).append('.');
		}
		if (table.getSchema() != null && table.getSchema().length() > 0) {
			sb.append(quote(table.getSchema())).append('.');
		}
		return sb.append(quote(table.getName())).toString();
	}

	/**
	 * Quotes an identifier.
	 * @param identifier the identifier
	 * @return the quoted identifier
	 */
	private String quote(String identifier) {
		if (identifierQuoteString == null) {
			return identifier;
		}
		return identifierQuoteString + identifier + identifierQuoteString;
	}

	/**
	 * Tells whether a table exists.
	 * @param table the table
	 * @return true if it exists
	 */
	public boolean getTableExists(SQLTable table) {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	/**
	 * Reads the fields of a table from the database into the table.
	 * @param table the table
	 * @throws SQLException if the database cannot be read
	 */
	public void refreshFieldList(SQLTable table) throws SQLException {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	/**
	 * Sets the names of the fields of a table to the names the database uses.
	 * @param table the table
	 * @throws SQLException if the database cannot be read
	 */
	public void updateFieldName(SQLTable table) throws SQLException {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	/**
	 * Creates a table.
	 * @param table the table
	 * @return the table as created
	 * @throws SQLException if the table cannot be created
	 */
	public SQLTable createTable(SQLTable table) throws SQLException {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	/**
	 * Tells whether a table has a primary key of the given name.
	 * @param table the table
	 * @param keyName the key name
	 * @return true if the key exists
	 * @throws SQLException if the database cannot be read
	 */
	public boolean isPrimaryKeyExist(SQLTable table, String keyName) throws SQLException {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	/**
	 * Creates the primary key of a table.
	 * @param table the table
	 * @param key the key
	 * @throws SQLException if the key cannot be created
	 */
	public void createPrimaryKey(SQLTable table, SQLKey key) throws SQLException {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	/**
	 * Gets the fields of the primary key of a table.
	 * @param table the table
	 * @return the field names, in order
	 * @throws SQLException if the database cannot be read
	 */
	public List<String> getPrimaryKey(SQLTable table) throws SQLException {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	/**
	 * Empties a table.
	 * @param table the table
	 * @param deleteType how the rows are removed
	 * @throws SQLException if the table cannot be emptied
	 */
	public void emptyTable(SQLTable table, int deleteType) throws SQLException {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	/**
	 * Writes the rows of a table as INSERT statements.
	 * @param table the table
	 * @param os the output
	 * @param encoding the encoding of the output, null for UTF-8
	 * @throws SQLException if the table cannot be read
	 */
	public void writeContentSQL(SQLTable table, OutputStream os, String encoding) throws SQLException {
		throw new UnsupportedOperationException(REPOSITORY);
	}
}
