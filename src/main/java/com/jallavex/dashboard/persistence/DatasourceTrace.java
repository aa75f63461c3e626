package com.jallavex.dashboard.persistence;

import java.util.List;
import javax.sql.DataSource;

/**
 * A data source that keeps track of the JDBC objects it gave and that are still open, with the
 * place where each was opened, to find leaks.
 */
public interface DatasourceTrace extends DataSource {

	/**
	 * Lists the connections still open.
	 * @return the connections
	 */
	List<ConnectionTrace> getConnectionList();

	/**
	 * Lists the statements still open.
	 * @return the statements
	 */
	List<StatementTrace> getStatementList();

	/**
	 * Lists the result sets still open.
	 * @return the result sets
	 */
	List<ResultSetTrace> getResultSetList();
}
