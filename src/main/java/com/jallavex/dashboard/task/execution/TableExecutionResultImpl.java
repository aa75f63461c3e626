/*
 * Counts listener callbacks into the three totals reported as a TableExecutionResult; the line
 * data passed in is not kept.
 */
package com.jallavex.dashboard.task.execution;

public abstract class TableExecutionResultImpl implements TableExecutionResult, TableExecutionListener
{
	private int ignoredLines;
	private int insertedLines;
	private int updatedLines;

	public int getIgnoredLines()
	{
		return ignoredLines;
	}

	public int getInsertedLines()
	{
		return insertedLines;
	}

	public int getUpdatedLines()
	{
		return updatedLines;
	}

	public void lineIgnored(String[] data)
	{
		ignoredLines++;
	}

	public void lineInserted(String[] data)
	{
		insertedLines++;
	}

	public void lineUpdated(String[] data)
	{
		updatedLines++;
	}

	/**
	 * Zeroes all three counters; otherwise counts accumulate across runs.
	 */
	public void reset()
	{
		ignoredLines = 0;
		insertedLines = 0;
		updatedLines = 0;
	}
}
