/*
 * During init, opens a fresh unnamed in-memory H2 database. It loads the rows of each input
 * operation into the table at the same position in getTableList, creates the listed indexes, and
 * builds the result operator on the same connection. next, getRow and isIgnoredData then delegate
 * to that result operator. An unnamed in-memory database belongs to its single connection, so the
 * connection stays open until close.
 */
package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.db.operation.Operation;
import com.jallavex.dashboard.db.operation.OperationH2;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.sql.SQLTable;
import com.jallavex.dashboard.util.sql.SQLTableIndex;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Loads the rows of each input operation into its table of a private in-memory H2 database,
 * creates the indexes, then runs the result operation on that database. The database lives as
 * long as its single connection: closing the operator drops it.
 */
public class OperatorH2 extends AbstractOperator {

	private static final Logger LOG = Logger.getLogger(OperatorH2.class);

	private final OperationH2 operation;
	private Connection connection;
	private Operator result;

	public OperatorH2(OperationH2 operation) {
		this.operation = operation;
	}

	@Override
	public void init() throws DashboardException {
		try {
			// An unnamed H2 in-memory URL gives a database reachable only through this connection,
			// which vanishes when the connection closes.
			connection = DriverManager.getConnection("jdbc:h2:mem:");
			List<Operation> operationList = operation.getOperationList();
			// Operations and tables are matched by position; the input operators get a null
			// connection, unlike the result operator below.
			for (int i = 0; i < operationList.size(); i++) {
				load(operation.getTableList().get(i), getOperator(operationList.get(i), null));
			}
			Statement st = connection.createStatement();
			try {
				// Indexes are created only after every table is filled, so each index names a
				// table that already exists.
				for (SQLTableIndex index : operation.getIndexList()) {
					StringBuilder sql = new StringBuilder("CREATE INDEX ").append(quote(index.getName()))
							.append(" ON ").append(quote(index.getTable())).append(" (");
					append(sql, index.getFieldList());
					st.execute(sql.append(')').toString());
				}
			} finally {
				st.close();
			}
		} catch (SQLException e) {
			// On an SQL failure the partly built database is dropped before the error is rethrown.
			close();
			throw dbError(e);
		}
		// The result operator is given this connection, so it reads the tables loaded above.
		result = getOperator(operation.getResult(), connection);
		result.init();
	}

	/**
	 * Creates the table and inserts the rows of the operator.
	 */
	private void load(SQLTable table, Operator operator) throws SQLException, DashboardException {
		List<FieldMetaData> fieldList = table.getFieldList();
		StringBuilder create = new StringBuilder("CREATE TABLE ").append(quote(table.getName())).append(" (");
		StringBuilder insert = new StringBuilder("INSERT INTO ").append(quote(table.getName())).append(" VALUES (");
		for (int i = 0; i < fieldList.size(); i++) {
			FieldMetaData fmd = fieldList.get(i);
			// Each field becomes a quoted column typed by getSqlType, and the insert gets one ?
			// per field: two fields give INSERT INTO "t" VALUES (?, ?).
			create.append(i == 0 ? "" : ", ").append(quote(fmd.getName())).append(' ').append(getSqlType(fmd));
			insert.append(i == 0 ? "?" : ", ?");
		}
		Statement st = connection.createStatement();
		try {
			st.execute(create.append(')').toString());
		} finally {
			st.close();
		}
		PreparedStatement ps = connection.prepareStatement(insert.append(')').toString());
		try {
			operator.init();
			while (operator.next()) {
				Value[] row = operator.getRow();
				for (int i = 0; i < fieldList.size(); i++) {
					// Values are bound by position, so each row must hold at least as many values
					// as the table has fields, in the same order.
					ps.setObject(i + 1, Value.getObject(row[i]));
				}
				ps.executeUpdate();
			}
		} finally {
			ps.close();
			// The input operator is closed even when creating or inserting fails.
			operator.close();
		}
	}

	/**
	 * A null or unlisted data type falls back to VARCHAR; all integer types widen to BIGINT, and
	 * exact numerics become DECFLOAT.
	 */
	private static String getSqlType(FieldMetaData fmd) {
		if (fmd.getDataType() == null) {
			return "VARCHAR";
		}
		switch (fmd.getDataType()) {
		case BIT:
		case BOOLEAN:
			return "BOOLEAN";
		case TINYINT:
		case SMALLINT:
		case INTEGER:
		case BIGINT:
			return "BIGINT";
		case REAL:
		case FLOAT:
		case DOUBLE:
			return "DOUBLE PRECISION";
		case NUMERIC:
		case DECIMAL:
		case GENERIC_NUMERIC:
			return "DECFLOAT";
		case DATE:
			return "DATE";
		case TIME:
			return "TIME";
		case TIMESTAMP:
		case GENERIC_DATE:
			return "TIMESTAMP";
		case BLOB:
			return "BLOB";
		default:
			return "VARCHAR";
		}
	}

	private static String quote(String name) {
		// Wraps the name in double quotes and doubles any inner ones: a"b becomes "a""b".
		return '"' + name.replace("\"", "\"\"") + '"';
	}

	private static void append(StringBuilder sql, List<String> names) {
		for (int i = 0; i < names.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(quote(names.get(i)));
		}
	}

	@Override
	public boolean next() throws DashboardException {
		return result.next();
	}

	@Override
	public Value[] getRow() throws DashboardException {
		return result.getRow();
	}

	@Override
	public boolean isIgnoredData() {
		// False before init, when there is no result operator yet.
		return result != null && result.isIgnoredData();
	}

	@Override
	public void close() {
		// The result is closed before the connection it reads from, and each reference is cleared
		// so that a second close does nothing.
		if (result != null) {
			result.close();
			result = null;
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				LOG.warn(e);
			}
			connection = null;
		}
	}
}
