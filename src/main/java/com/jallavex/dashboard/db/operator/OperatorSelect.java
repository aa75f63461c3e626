package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.db.operation.OperationSelect;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.util.List;

/**
 * Runs the SQL statement of a select step over JDBC. The connection is the one given by
 * {@link #setConnection(Connection)} (then left open) or else one taken from the step's database.
 */
public class OperatorSelect extends AbstractOperator {

	private static final String ISSUE = "Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors";

	private final OperationSelect operation;
	private Connection connection;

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
		throw new UnsupportedOperationException(ISSUE);
	}

	@Override
	public boolean next() throws DashboardException {
		throw new UnsupportedOperationException(ISSUE);
	}

	@Override
	public Value[] getRow() throws DashboardException {
		throw new UnsupportedOperationException(ISSUE);
	}

	/**
	 * Gives the JDBC description of the result columns (after init).
	 */
	public ResultSetMetaData getMetaData() throws DashboardException {
		throw new UnsupportedOperationException(ISSUE);
	}

	/**
	 * Gives the description of the result columns.
	 */
	public List<FieldMetaData> getFieldMetaData() throws DashboardException {
		throw new UnsupportedOperationException(ISSUE);
	}

	@Override
	public void close() {
		throw new UnsupportedOperationException(ISSUE);
	}
}
