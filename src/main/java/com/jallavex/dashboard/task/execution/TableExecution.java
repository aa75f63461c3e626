/*
 * Row-loading lifecycle: call start once, insert each row as strings, then end.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;

public interface TableExecution {

	public void start() throws DashboardException;
	public void insert(String[] datas) throws DashboardException;
	public void end() throws DashboardException;

}
