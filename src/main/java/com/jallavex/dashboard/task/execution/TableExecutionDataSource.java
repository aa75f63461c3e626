package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;

import java.sql.Connection;

import javax.sql.DataSource;

/**
 * Execution of the file load to a datasource.
 * 
 * Datasource sequence:
 * 
 * setListener
 * setConnection
 * start
 * insert (multiple time)
 * end
 */
public interface TableExecutionDataSource
	extends TableExecution {
	
	/**
	 * Return a datasource.
	 */
	public DataSource getDataSource();
	
	/**
	 * If a connection is already open, we set it to use it and to ask to not close it.
	 */
	public void setConnection(Connection connection);

	/**
	 * Inform about an error of the File Loader/Exporter. 
	 */
	public void error( DashboardException de );
	
	/**
	 * Return the listener.
	 */
	public TableExecutionListener getListener();

	/**
	 * The listener must be called for each line inserted/ignored. You must not make any
	 * treatment to your listener (it's only a notificator). 
	 */
	public void setListener(TableExecutionListener tel);
	
}
