/*
 * Runs a wrapped TableExecutionDataSource on a connection of its own, without changing that
 * connection's commit mode. start takes a connection from the wrapped execution's DataSource,
 * registers itself as listener and hands the connection over before starting the wrapped
 * execution. insert only delegates. end and error close the connection and detach it from the
 * wrapped execution.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;

import java.sql.Connection;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TableExecutionAutoCommit
	extends TableExecutionResultImpl
	implements TableExecutionRoot {

	protected final static Logger log = LogManager.getLogger(TableExecutionDatabase.class);
	
	private TableExecutionDataSource tableExecution;
	private Connection connection;
	
	public void start() throws DashboardException {
		try {
			if (log.isDebugEnabled()) log.debug("TableExecution > AutoCommit > start");
			DataSource dataSource = tableExecution.getDataSource();
			connection = dataSource.getConnection();
			// Row notifications from the wrapped execution come back to this object as its
			// listener.
			tableExecution.setListener(this);
			tableExecution.setConnection(connection);
			// The connection is set before start because the wrapped start prepares its statement
			// on it.
			tableExecution.start();
		} catch (Exception e) {
			handleException(e);
		}
	}

	public void insert(String[] datas) throws DashboardException {
		tableExecution.insert(datas);
	}
	
	public void end() throws DashboardException {
		try {
			tableExecution.end();
		} finally {
			if (log.isDebugEnabled()) log.debug("TableExecution > AutoCommit > end");

			// Closing in finally releases the connection even when the wrapped end throws; a close
			// failure is rethrown as DashboardException.
			try {
				if (connection != null) connection.close();
			} catch (Exception e) {
				handleException(e);
			} 
		}				
		
		// Reached only when both end and close succeed.
		connection = null;
		tableExecution.setConnection(null);
	} 
	
	public TableExecutionDataSource getTableExecution() {
		return tableExecution;
	}

	public void setTableExecution(TableExecutionDataSource tableExecution) {
		this.tableExecution = tableExecution;
	}

	/**
	 * Rethrows a DashboardException unchanged and wraps anything else, so callers see one checked
	 * type.
	 */
	protected void handleException(Exception e) throws DashboardException {
		if (e instanceof DashboardException) {
			throw (DashboardException) e;
		}
		throw new DashboardException(e);
	}
	
	public void error(DashboardException de) {
		if (log.isDebugEnabled()) log.debug("TableExecution > AutoCommit > error");
		
		tableExecution.error(de);
		
		try {
			connection.close();
		} catch (Exception e) {
			log.warn(e);
		}
		
		connection = null;
		tableExecution.setConnection(null);
	}

}
