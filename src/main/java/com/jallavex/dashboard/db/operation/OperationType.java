/*
 * Lists the plan step kinds AbstractOperator.getOperator dispatches on.
 */
package com.jallavex.dashboard.db.operation;

/**
 * Kind of an execution plan step, as returned by {@link Operation#getType()}.
 */
public enum OperationType {
	SELECT,
	CALCULATE,
	AGREGATE,
	FILTER,
	SORT,
	UNION,
	JOIN,
	H2;
}
