/*
 * Joins result counters with TableExecution and adds an error callback.
 */
package com.jallavex.dashboard.task.execution;

import com.jallavex.dashboard.interfaces.DashboardException;

public interface TableExecutionRoot extends TableExecutionResult, TableExecution
{
	void error(DashboardException de);
}
