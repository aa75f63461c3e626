/*
 * Read access to inserted, updated and ignored line counts, plus reset.
 */
package com.jallavex.dashboard.task.execution;

public interface TableExecutionResult
{
	int getInsertedLines();

	int getUpdatedLines();

	int getIgnoredLines();

	void reset();
}
