/*
 * Callbacks reporting each input line's outcome: inserted, ignored or updated.
 */
package com.jallavex.dashboard.task.execution;

public interface TableExecutionListener
{
	void lineInserted(String[] line);
	
	void lineIgnored(String[] line);
	
	void lineUpdated(String[] line);
}
