/*
 * Runs a wrapped TableExecutionDataSource on a connection with auto-commit off and commits after
 * every nbCommitRows reported rows. start takes a connection, registers itself as listener and
 * hands the connection over. lineInserted and lineUpdated count rows into nb, and insert commits
 * before passing a row on once nb reaches the limit. end commits the remaining work, rolls back if
 * the wrapped end or the commit fails, and closes the connection; error rolls back and closes.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;

import java.sql.Connection;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TableExecutionCommit
	extends TableExecutionResultImpl
	implements TableExecutionRoot {
	
	protected final static Logger log = LogManager.getLogger(TableExecutionDatabase.class);
	
	private TableExecutionDataSource tableExecution;
	/**
	 * -1 disables intermediate commits, so everything is committed in end. With 0 a commit runs
	 * before every row, because nb >= 0 always holds.
	 */
	private int nbCommitRows;
	private int nb;
	private Connection connection;
	
	public void start() throws DashboardException {
		try {
			if (log.isDebugEnabled()) log.debug("TableExecution > Commit > start");
			DataSource dataSource = tableExecution.getDataSource();
			connection = dataSource.getConnection();
			tableExecution.setListener(this);
			tableExecution.setConnection(connection);
			
			connection.setAutoCommit(false);
			
			nb = 0;

			tableExecution.start();
		} catch (Exception e) {
			handleException(e);
		}
	}

	public void insert(String[] datas) throws DashboardException {
		
		// Example with nbCommitRows 2: after rows 1 and 2 are reported, nb is 2 when row 3
		// arrives, so a commit runs, nb resets, and then row 3 is passed on. Only reported rows
		// count, so with batching the commits follow batch execution rather than insert calls.
		if (nb >= nbCommitRows && nbCommitRows != -1) {
			try {
				if (log.isDebugEnabled()) log.debug("TableExecution > Commit > Commit");
				connection.commit();
				nb = 0;
			} catch (Exception e) {
				handleException(e);
			}

		}
		
		tableExecution.insert(datas);

	}
	
	public void end() throws DashboardException {
		if (log.isDebugEnabled()) log.debug("TableExecution > Commit > end > COMMIT");

		try {
			try {
				tableExecution.end();
				connection.commit();
			} catch (Exception e) {
				// A rollback failure is only logged, so the original exception is the one
				// rethrown.
				try {
					if (connection != null) connection.rollback();
				} catch (Exception re) {
					log.warn(re);
				}
				handleException(e);
			} 
		} finally {
			try {
				if (connection != null) connection.close();
			} catch (Exception e) {
				handleException(e);
			} 
		}	
		
		connection = null;
		tableExecution.setConnection(null);
	}

	public TableExecutionDataSource getTableExecution() {
		return tableExecution;
	}

	public void setTableExecution(TableExecutionDataSource tableExecution)
	throws DashboardException {
		this.tableExecution = tableExecution;
	}

	public int getNbCommitRows() {
		return nbCommitRows;
	}

	public void setNbCommitRows(int nbRows) {
		this.nbCommitRows = nbRows;
	}

	protected void handleException(Exception e) throws DashboardException {
		if (e instanceof DashboardException) {
			throw (DashboardException) e;
		}
		throw new DashboardException(e);
	}
	
	public void error(DashboardException de) {
		if (log.isDebugEnabled()) log.debug("TableExecution > Commit > error");
		try {
			tableExecution.error(de);
		} catch (Exception e) {
			log.warn(e);			
		}
		
		// Rollback discards everything since the last commit. Each step catches its own failure,
		// so the connection still gets closed.
		try {
			connection.rollback();
		} catch (Exception e) {
			log.warn(e);			
		}

		try {
			connection.close();
		} catch (Exception e) {
			log.warn(e);
		}
		
		connection = null;
		tableExecution.setConnection(null);
	}

	public Connection getConnection() {
		return connection;
	}
	
	/**
	 * Ignored rows are not counted, so commits track rows actually written.
	 */
	public void lineInserted(String[] data) {
		super.lineInserted(data);
		nb++;
	}
	
	public void lineUpdated(String[] data) {
		super.lineUpdated(data);
		nb++;
	}

}
