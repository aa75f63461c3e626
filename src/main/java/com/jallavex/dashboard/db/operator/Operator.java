package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;

/**
 * Runs one step of an execution plan and gives its rows one after the other: call
 * {@link #init()}, then {@link #next()} and {@link #getRow()} while rows remain, then
 * {@link #close()}.
 */
public interface Operator {

	/**
	 * Prepares the rows (opens connections, runs the inputs).
	 */
	void init() throws DashboardException;

	/**
	 * Moves to the next row; false when there is none.
	 */
	boolean next() throws DashboardException;

	/**
	 * Gives the values of the current row.
	 */
	Value[] getRow() throws DashboardException;

	/**
	 * Tells whether rows were left out (row limit reached).
	 */
	boolean isIgnoredData();

	/**
	 * Releases what the operator holds; never fails.
	 */
	void close();
}
