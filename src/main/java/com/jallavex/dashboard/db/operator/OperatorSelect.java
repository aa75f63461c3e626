/*
 * During init, uses either the connection set beforehand or one it opens for the step's database.
 * It builds a plain or prepared statement with the step's result-set type, concurrency, fetch size
 * and row cap, then executes the query. next and getRow walk the JDBC result set and turn each
 * column into a Value. A row limit is enforced by asking the driver for one row more than the
 * limit: reaching that extra row stops iteration and sets isIgnoredData. ownConnection records who
 * must close the connection.
 */
package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.db.operation.OperationSelect;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runs the SQL statement of a select step over JDBC. The connection is the one given by
 * {@link #setConnection(Connection)} (then left open) or else one taken from the step's database.
 * A prepared statement is used whenever the statement has parameters.
 */
public class OperatorSelect extends AbstractOperator {

	private static final Logger LOG = Logger.getLogger(OperatorSelect.class);

	private final OperationSelect operation;
	private Connection connection;
	/**
	 * True only when init opened the connection itself; a connection given through setConnection
	 * stays open after close.
	 */
	private boolean ownConnection;
	private Statement statement;
	private ResultSet resultSet;
	/**
	 * nbCols is set in init from the result metadata; nbRows counts the rows given so far and is
	 * compared with the row limit.
	 */
	private int nbCols;
	private int nbRows;
	private boolean ignoredData;

	public OperatorSelect(OperationSelect operation) {
		this.operation = operation;
	}

	/**
	 * Makes the operator use this connection, which it does not close.
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	@Override
	public void init() throws DashboardException {
		QuerySQL query = operation.getQuerySQL();
		try {
			if (connection == null) {
				connection = ConnectionHelper.getConnection(operation.getDatabase());
				ownConnection = true;
			}
			String sql = query.getQueryString();
			LOG.debug(sql);
			List<Value> parameterList = query.getParameterList();
			// Any parameter forces a prepared statement; parameters are bound by position,
			// starting at 1.
			if (query.isUsePreparedStatement() || !parameterList.isEmpty()) {
				PreparedStatement ps = connection.prepareStatement(sql, getResultSetType(), getResultSetConcurrency());
				statement = ps;
				// Options are set before executing, because fetch size and max rows apply to the
				// result set that execution produces.
				setStatementOptions(query);
				for (int i = 0; i < parameterList.size(); i++) {
					ps.setObject(i + 1, Value.getObject(parameterList.get(i)));
				}
				resultSet = ps.executeQuery();
			} else {
				statement = connection.createStatement(getResultSetType(), getResultSetConcurrency());
				setStatementOptions(query);
				resultSet = statement.executeQuery(sql);
			}
			nbCols = resultSet.getMetaData().getColumnCount();
		} catch (SQLException e) {
			// A failure releases the statement and any owned connection before the error is
			// rethrown.
			close();
			throw dbError(e);
		}
	}

	/**
	 * The step's result set type; 0 (unset, as in a world that sets none) is forward only.
	 */
	private int getResultSetType() {
		return operation.getResultSetType() == 0 ? ResultSet.TYPE_FORWARD_ONLY : operation.getResultSetType();
	}

	/**
	 * The step's result set concurrency; 0 (unset) is read only.
	 */
	private int getResultSetConcurrency() {
		return operation.getResultSetConcurrency() == 0 ? ResultSet.CONCUR_READ_ONLY : operation.getResultSetConcurrency();
	}

	private void setStatementOptions(QuerySQL query) throws SQLException {
		// A fetch size of 0 or less leaves the driver's default.
		if (operation.getFetchSize() > 0) {
			statement.setFetchSize(operation.getFetchSize());
		}
		if (query.getMaxRows() > 0) {
			// One more row tells that rows were left out.
			statement.setMaxRows(query.getMaxRows() + 1);
		}
	}

	@Override
	public boolean next() throws DashboardException {
		try {
			if (!resultSet.next()) {
				return false;
			}
			int maxRows = operation.getQuerySQL().getMaxRows();
			// With a limit of 100 the driver returns up to 101 rows; once 100 rows have been
			// given, reading the 101st sets ignoredData and ends iteration.
			if (maxRows > 0 && nbRows >= maxRows) {
				ignoredData = true;
				return false;
			}
			nbRows++;
			return true;
		} catch (SQLException e) {
			throw dbError(e);
		}
	}

	@Override
	public Value[] getRow() throws DashboardException {
		try {
			Value[] row = new Value[nbCols];
			for (int i = 0; i < nbCols; i++) {
				// JDBC columns are numbered from 1, while the row array starts at 0.
				row[i] = Value.valueOf(resultSet.getObject(i + 1));
			}
			return row;
		} catch (SQLException e) {
			throw dbError(e);
		}
	}

	@Override
	public boolean isIgnoredData() {
		return ignoredData;
	}

	/**
	 * Gives the JDBC description of the result columns (after init).
	 */
	public ResultSetMetaData getMetaData() throws DashboardException {
		try {
			return resultSet.getMetaData();
		} catch (SQLException e) {
			throw dbError(e);
		}
	}

	/**
	 * Gives the description of the result columns: before init the statement's own description,
	 * after init the one the database gives.
	 */
	public List<FieldMetaData> getFieldMetaData() throws DashboardException {
		if (resultSet == null) {
			return operation.getQuerySQL().getFieldList();
		}
		try {
			ResultSetMetaData md = resultSet.getMetaData();
			List<FieldMetaData> list = new ArrayList<FieldMetaData>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				// A SQL type that DataType.valueOf does not know (null) is described as VARCHAR;
				// the index i - 1 matches the position of the column in getRow.
				DataType type = DataType.valueOf(md.getColumnType(i));
				FieldMetaData fmd = new FieldMetaData(i - 1, md.getColumnLabel(i), md.getColumnLabel(i),
						type == null ? DataType.VARCHAR : type, md.getColumnDisplaySize(i));
				fmd.setFieldPrecision(md.getPrecision(i));
				fmd.setFieldScale(md.getScale(i));
				// Only columnNoNulls makes a column not nullable; columnNullableUnknown counts as
				// nullable.
				fmd.setNullable(md.isNullable(i) != ResultSetMetaData.columnNoNulls);
				list.add(fmd);
			}
			return list;
		} catch (SQLException e) {
			throw dbError(e);
		}
	}

	@Override
	public void close() {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			LOG.warn(e);
		}
		// References are cleared even when closing failed, so a later close does not touch them
		// again.
		resultSet = null;
		statement = null;
		if (ownConnection) {
			try {
				connection.close();
			} catch (SQLException e) {
				LOG.warn(e);
			}
			connection = null;
			ownConnection = false;
		}
	}
}
