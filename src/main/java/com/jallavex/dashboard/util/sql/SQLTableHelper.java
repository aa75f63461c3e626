/*
 * Builds table, key and content statements from SQLTable and SQLKey, runs them, and reads table,
 * column and primary-key details back through JDBC metadata. Each operation opens its own
 * connection from the data source and closes it in a finally block, so no connection is held
 * between calls. The only changing state is lastSQL, which run sets before executing, so it names
 * even a statement that failed. Names go through quote(), and the fields read back from the
 * database replace those of the given table.
 */
package com.jallavex.dashboard.util.sql;

import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.DatatypesHelper;
import com.jallavex.dashboard.value.util.FieldMetaData;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import javax.sql.DataSource;
import org.apache.log4j.Logger;

/**
 * Reads, creates and fills the tables of a database through a data source.
 */
public final class SQLTableHelper {
	/** The logger. */
	private static final Logger LOG = Logger.getLogger(SQLTableHelper.class);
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
		// An empty or null catalog or schema is left out. With quote string " the catalog null,
		// the schema "APP" and the name "T" give "APP"."T".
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
		// Only null turns quoting off; any other string, the empty one included, is put on both
		// sides.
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
		try {
			Connection con = dataSource.getConnection();
			try {
				// A null type filter takes every kind of table. The name is passed as a metadata
				// pattern, so "_" and "%" in it act as wildcards.
				ResultSet rs = con.getMetaData().getTables(table.getCatalog(), table.getSchema(), table.getName(), null);
				try {
					return rs.next();
				} finally {
					rs.close();
				}
			} finally {
				con.close();
			}
		} catch (SQLException e) {
			// A read failure is logged and reported as a missing table, so callers cannot tell the
			// two apart.
			LOG.warn("Cannot read the tables", e);
			return false;
		}
	}

	/**
	 * Reads the fields of a table from the database into the table, in place of its fields.
	 * @param table the table
	 * @throws SQLException if the database cannot be read
	 */
	public void refreshFieldList(SQLTable table) throws SQLException {
		// The key is read first, on its own connection, so that each column can be marked as a key
		// field.
		List<String> key = getPrimaryKey(table);
		Connection con = dataSource.getConnection();
		try {
			ResultSet rs = con.getMetaData().getColumns(table.getCatalog(), table.getSchema(), table.getName(), null);
			try {
				table.getFieldList().clear();
				while (rs.next()) {
					DataType type = DatatypesHelper.getDatatypeFromSql(rs.getInt("DATA_TYPE"));
					// Fields are numbered from 1 in the order the metadata gives them. A JDBC type
					// with no DataType falls back to VARCHAR.
					FieldMetaData field = new FieldMetaData(table.getFieldList().size() + 1, rs.getString("COLUMN_NAME"), null,
							type == null ? DataType.VARCHAR : type);
					field.setFieldSize(rs.getInt("COLUMN_SIZE"));
					// COLUMN_SIZE serves as both size and precision, since the metadata gives a
					// numeric column's precision in that column.
					field.setFieldPrecision(rs.getInt("COLUMN_SIZE"));
					field.setFieldScale(rs.getInt("DECIMAL_DIGITS"));
					// A column whose nullability is unknown counts as nullable.
					field.setNullable(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
					// The match is on the exact name, case included.
					field.setKey(key.contains(field.getName()));
					table.getFieldList().add(field);
				}
			} finally {
				rs.close();
			}
		} finally {
			con.close();
		}
	}

	/**
	 * Sets the names of a table and of its fields to the case the database stores unquoted names
	 * in, when the identifiers are not quoted.
	 * @param table the table
	 * @throws SQLException if the database cannot be read
	 */
	public void updateFieldName(SQLTable table) throws SQLException {
		// Quoted identifiers keep their case, so nothing is changed when a non-blank quote string
		// is set.
		if (identifierQuoteString != null && identifierQuoteString.trim().length() > 0) {
			return;
		}
		Connection con = dataSource.getConnection();
		try {
			DatabaseMetaData md = con.getMetaData();
			boolean upper = md.storesUpperCaseIdentifiers();
			boolean lower = md.storesLowerCaseIdentifiers();
			if (upper || lower) {
				// Upper case wins when the database reports both. When it reports neither, names
				// are left unchanged.
				table.setName(upper ? table.getName().toUpperCase(Locale.ROOT) : table.getName().toLowerCase(Locale.ROOT));
				for (FieldMetaData field : table.getFieldList()) {
					if (field != null) {
						field.setName(upper ? field.getName().toUpperCase(Locale.ROOT) : field.getName().toLowerCase(Locale.ROOT));
					}
				}
			}
		} finally {
			con.close();
		}
	}

	/**
	 * Creates a table with its fields; the last statement run is {@link #getLastSQL()}.
	 * @param table the table
	 * @return the table as created, its fields read again from the database
	 * @throws SQLException if the table cannot be created
	 */
	public SQLTable createTable(SQLTable table) throws SQLException {
		// Each field becomes "name TYPE[ NOT NULL]"; keys are not declared here but through
		// createPrimaryKey.
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(getQualifiedTableName(table)).append(" (");
		String sep = "";
		for (FieldMetaData field : table.getFieldList()) {
			sql.append(sep).append(quote(field.getName())).append(' ').append(getTypeName(field));
			if (!field.isNullable()) {
				sql.append(" NOT NULL");
			}
			sep = ", ";
		}
		run(sql.append(')').toString());
		// Reading the table back replaces the given fields with those the database actually
		// created, types and sizes included.
		refreshFieldList(table);
		return table;
	}

	/**
	 * Tells whether a table has a primary key of the given name.
	 * @param table the table
	 * @param keyName the key name
	 * @return true if the key exists
	 * @throws SQLException if the database cannot be read
	 */
	public boolean isPrimaryKeyExist(SQLTable table, String keyName) throws SQLException {
		Connection con = dataSource.getConnection();
		try {
			ResultSet rs = con.getMetaData().getPrimaryKeys(table.getCatalog(), table.getSchema(), table.getName());
			try {
				while (rs.next()) {
					// A null name matches any primary key. The comparison ignores case, and a key
					// with no PK_NAME never matches a given name.
					if (keyName == null || keyName.equalsIgnoreCase(rs.getString("PK_NAME"))) {
						return true;
					}
				}
				return false;
			} finally {
				rs.close();
			}
		} finally {
			con.close();
		}
	}

	/**
	 * Creates the primary key of a table.
	 * @param table the table
	 * @param key the key
	 * @throws SQLException if the key cannot be created
	 */
	public void createPrimaryKey(SQLTable table, SQLKey key) throws SQLException {
		StringBuilder sql = new StringBuilder("ALTER TABLE ").append(getQualifiedTableName(table)).append(" ADD ");
		if (key.getName() != null && key.getName().length() > 0) {
			// Without a name, the database chooses the constraint name.
			sql.append("CONSTRAINT ").append(quote(key.getName())).append(' ');
		}
		sql.append("PRIMARY KEY (");
		String sep = "";
		for (String field : key.getFieldList()) {
			sql.append(sep).append(quote(field));
			sep = ", ";
		}
		run(sql.append(')').toString());
	}

	/**
	 * Gets the fields of the primary key of a table.
	 * @param table the table
	 * @return the field names, in order
	 * @throws SQLException if the database cannot be read
	 */
	public List<String> getPrimaryKey(SQLTable table) throws SQLException {
		Map<Integer, String> fields = new TreeMap<Integer, String>();
		Connection con = dataSource.getConnection();
		try {
			ResultSet rs = con.getMetaData().getPrimaryKeys(table.getCatalog(), table.getSchema(), table.getName());
			try {
				while (rs.next()) {
					// KEY_SEQ orders the columns, and the TreeMap keeps them sorted by it, because
					// the metadata rows come sorted by column name.
					fields.put(Integer.valueOf(rs.getInt("KEY_SEQ")), rs.getString("COLUMN_NAME"));
				}
			} finally {
				rs.close();
			}
		} finally {
			con.close();
		}
		return new ArrayList<String>(fields.values());
	}

	/**
	 * Empties a table.
	 * @param table the table
	 * @param deleteType 1 to delete the rows, any other value to truncate the table
	 * @throws SQLException if the table cannot be emptied
	 */
	public void emptyTable(SQLTable table, int deleteType) throws SQLException {
		// For example, deleteType 1 gives "DELETE FROM APP.T", while 0 gives "TRUNCATE TABLE
		// APP.T".
		run((deleteType == 1 ? "DELETE FROM " : "TRUNCATE TABLE ") + getQualifiedTableName(table));
	}

	/**
	 * Writes the rows of a table as INSERT statements, each on one line and ended by ';', as the
	 * script reader reads them back.
	 * @param table the table
	 * @param os the output
	 * @param encoding the encoding of the output, null for UTF-8
	 * @throws SQLException if the table cannot be read
	 */
	public void writeContentSQL(SQLTable table, OutputStream os, String encoding) throws SQLException {
		String name = getQualifiedTableName(table);
		try {
			// An unknown encoding fails here as an IOException and is thrown as a SQLException.
			Writer w = new OutputStreamWriter(os, encoding == null ? "UTF-8" : encoding);
			Connection con = dataSource.getConnection();
			try {
				Statement st = con.createStatement();
				try {
					ResultSet rs = st.executeQuery("SELECT * FROM " + name);
					ResultSetMetaData md = rs.getMetaData();
					StringBuilder columns = new StringBuilder();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						// The column list is built once and reused for every row.
						columns.append(i > 1 ? ", " : "").append(quote(md.getColumnName(i)));
					}
					while (rs.next()) {
						StringBuilder values = new StringBuilder();
						for (int i = 1; i <= md.getColumnCount(); i++) {
							values.append(i > 1 ? ", " : "").append(toLiteral(rs.getObject(i)));
						}
						w.write("INSERT INTO " + name + " (" + columns + ") VALUES (" + values + ");\n");
					}
				} finally {
					// Closing the statement also closes its result set, as JDBC requires.
					st.close();
				}
			} finally {
				con.close();
			}
			// The writer is flushed but not closed, so the caller's stream stays open.
			w.flush();
		} catch (IOException e) {
			throw new SQLException(e);
		}
	}

	/**
	 * Runs a statement and keeps it as the last one.
	 * @param sql the statement
	 * @throws SQLException if it fails
	 */
	private void run(String sql) throws SQLException {
		// The statement is recorded before it runs, so after a failure getLastSQL names the
		// statement that failed.
		lastSQL = sql;
		Connection con = dataSource.getConnection();
		try {
			Statement st = con.createStatement();
			try {
				st.execute(sql);
			} finally {
				st.close();
			}
		} finally {
			con.close();
		}
	}

	/**
	 * Gives the SQL type of a field.
	 * @param field the field
	 * @return the type, with its size when it has one
	 */
	private static String getTypeName(FieldMetaData field) {
		DataType type = field.getDataType() == null ? DataType.VARCHAR : field.getDataType();
		switch (type) {
		case CHAR:
		case VARCHAR:
			// A size of zero or less becomes 255: a VARCHAR field of size 0 gives "VARCHAR(255)".
			return type.name() + "(" + (field.getFieldSize() > 0 ? field.getFieldSize() : 255) + ")";
		case NUMERIC:
		case DECIMAL:
			// Precision 10 and scale 2 give "DECIMAL(10, 2)"; with no precision, the bare name
			// lets the database choose.
			return field.getFieldPrecision() > 0 ? type.name() + "(" + field.getFieldPrecision() + ", "
					+ field.getFieldScale() + ")" : type.name();
		case LONGVARCHAR:
			return "CLOB";
		case GENERIC_ANY:
			return "VARCHAR(255)";
		case GENERIC_NUMERIC:
			return "NUMERIC";
		default:
			// Other types use the name of the DataType constant as the SQL type.
			return type.name();
		}
	}

	/**
	 * Writes a value as a SQL literal.
	 * @param o the value
	 * @return the literal
	 * @throws SQLException if a large object cannot be read
	 */
	private static String toLiteral(Object o) throws SQLException {
		if (o == null) {
			return "NULL";
		} else if (o instanceof Number) {
			return o.toString();
		} else if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue() ? "TRUE" : "FALSE";
		} else if (o instanceof java.sql.Timestamp) {
			return "TIMESTAMP '" + o + "'";
		} else if (o instanceof java.sql.Date) {
			return "DATE '" + o + "'";
		} else if (o instanceof byte[]) {
			return hex((byte[]) o);
		} else if (o instanceof Blob) {
			Blob b = (Blob) o;
			// JDBC positions start at 1, so this reads the whole blob. Its length is cast to int.
			return hex(b.getBytes(1, (int) b.length()));
		}
		// Quotes are doubled before line feeds are replaced, so the quotes added for CHAR(10) are
		// not doubled. Carriage returns are dropped, which keeps each INSERT on one line:
		// "it's\r\nok" becomes 'it''s' || CHAR(10) || 'ok'. Any other type is written through
		// toString as a string.
		return "'" + o.toString().replace("'", "''").replace("\r", "").replace("\n", "' || CHAR(10) || '") + "'";
	}

	/**
	 * Writes bytes as a SQL binary literal.
	 * @param bytes the bytes
	 * @return the literal
	 */
	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder("X'");
		for (byte b : bytes) {
			// The mask keeps only 4 bits even though a negative byte shifts in sign bits: -1 gives
			// "ff". forDigit writes lower-case digits, so byte 10 gives X'0a'.
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.append('\'').toString();
	}
}
