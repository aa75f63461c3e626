/*
 * Applies the configured isolation and timeout when a statement is prepared, and sets typed nulls
 * for missing values. Callers prepare through prepareStatement and then set each parameter with
 * the overloads.
 */
package com.jallavex.dashboard.util.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Prepares JDBC statements with the query timeout and the transaction isolation of the
 * configuration, and sets their parameters, null values included.
 */
public final class PreparedStatementHelper {
	/** The query timeout in seconds (0 for none). */
	private final int queryTimeOut;
	/** The transaction isolation (a Connection constant), negative to keep the one of the connection. */
	private final int transactionIsolation;

	/**
	 * Creates a helper.
	 * @param queryTimeOut the query timeout in seconds (0 for none)
	 * @param transactionIsolation the transaction isolation
	 */
	private PreparedStatementHelper(int queryTimeOut, int transactionIsolation) {
		this.queryTimeOut = queryTimeOut;
		this.transactionIsolation = transactionIsolation;
	}

	/**
	 * Gets a helper.
	 * @param queryTimeOut the query timeout in seconds (0 for none)
	 * @param transactionIsolation the transaction isolation (a Connection constant), negative to keep the one of the connection
	 * @return the helper
	 */
	public static PreparedStatementHelper getInstance(int queryTimeOut, int transactionIsolation) {
		// A new helper is made on each call; no instance is kept or shared.
		return new PreparedStatementHelper(queryTimeOut, transactionIsolation);
	}

	/**
	 * Prepares a statement.
	 * @param con the connection
	 * @param sql the statement
	 * @return the prepared statement
	 * @throws SQLException if the statement cannot be prepared
	 */
	public PreparedStatement prepareStatement(Connection con, String sql) throws SQLException {
		// The isolation is set only when it differs from the current one. The connection keeps the
		// new level after the statement, for later work on it as well.
		if (transactionIsolation >= 0 && con.getTransactionIsolation() != transactionIsolation) {
			con.setTransactionIsolation(transactionIsolation);
		}
		PreparedStatement ps = con.prepareStatement(sql);
		// A zero or negative timeout leaves the driver's default in place.
		if (queryTimeOut > 0) {
			ps.setQueryTimeout(queryTimeOut);
		}
		return ps;
	}

	/**
	 * Sets a text parameter.
	 * @param ps the statement
	 * @param index the parameter index, from 1
	 * @param value the value, may be null
	 * @throws SQLException if the parameter cannot be set
	 */
	public void setParameter(PreparedStatement ps, int index, String value) throws SQLException {
		if (value == null) {
			// The null is typed as VARCHAR so that the driver knows the SQL type of the parameter.
			ps.setNull(index, Types.VARCHAR);
		} else {
			ps.setString(index, value);
		}
	}

	/**
	 * Sets a date and time parameter.
	 * @param ps the statement
	 * @param index the parameter index, from 1
	 * @param value the value, may be null
	 * @throws SQLException if the parameter cannot be set
	 */
	public void setParameter(PreparedStatement ps, int index, Date value) throws SQLException {
		if (value == null) {
			ps.setNull(index, Types.TIMESTAMP);
		} else {
			// The Timestamp is built from the epoch milliseconds, so the time of day is kept, not
			// just the date.
			ps.setTimestamp(index, new Timestamp(value.getTime()));
		}
	}
}
