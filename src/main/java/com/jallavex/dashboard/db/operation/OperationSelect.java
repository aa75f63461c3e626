/*
 * Describes a leaf step: the SQL to run, the database pool it runs on and the JDBC statement
 * settings. The factory wraps it in an OperatorSelect and gives that operator the connection
 * shared by the plan, or none so it opens its own. Every field is part of equality, so the same
 * SQL on another database or with another fetch size is a different plan.
 */
package com.jallavex.dashboard.db.operation;

import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.value.util.IPoolDBInfo;

import java.sql.ResultSet;
import java.util.Objects;

/**
 * Runs a SQL statement on a world's database; the result columns are the statement's columns.
 */
public class OperationSelect extends Operation {

	private static final long serialVersionUID = 1L;

	private QuerySQL querySQL;
	private IPoolDBInfo database;
	/**
	 * The defaults are the JDBC constants for a result read forward only and without updates.
	 */
	private int resultSetType = ResultSet.TYPE_FORWARD_ONLY;
	private int resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
	/**
	 * Starts at 0 and is never range-checked here.
	 */
	private int fetchSize;
	/**
	 * False unless set; the flag is only stored and compared here.
	 */
	private boolean useResultsetMetadata;

	@Override
	public OperationType getType() {
		return OperationType.SELECT;
	}

	public QuerySQL getQuerySQL() {
		return querySQL;
	}

	public void setQuerySQL(QuerySQL querySQL) {
		this.querySQL = querySQL;
	}

	public IPoolDBInfo getDatabase() {
		return database;
	}

	public void setDatabase(IPoolDBInfo database) {
		this.database = database;
	}

	public int getResultSetType() {
		return resultSetType;
	}

	public void setResultSetType(int resultSetType) {
		this.resultSetType = resultSetType;
	}

	public int getResultSetConcurrency() {
		return resultSetConcurrency;
	}

	public void setResultSetConcurrency(int resultSetConcurrency) {
		this.resultSetConcurrency = resultSetConcurrency;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	public boolean isUseResultsetMetadata() {
		return useResultsetMetadata;
	}

	public void setUseResultsetMetadata(boolean useResultsetMetadata) {
		this.useResultsetMetadata = useResultsetMetadata;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		OperationSelect other = (OperationSelect) obj;
		return Objects.equals(querySQL, other.querySQL)
				&& Objects.equals(database, other.database)
				&& resultSetType == other.resultSetType
				&& resultSetConcurrency == other.resultSetConcurrency
				&& fetchSize == other.fetchSize
				&& useResultsetMetadata == other.useResultsetMetadata;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), querySQL, database, resultSetType, resultSetConcurrency, fetchSize, useResultsetMetadata);
	}
}
