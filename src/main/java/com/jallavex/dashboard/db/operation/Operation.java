/*
 * Abstract base of the plan steps; each subclass reports its OperationType, which
 * AbstractOperator.getOperator switches on.
 */
package com.jallavex.dashboard.db.operation;

import java.io.Serializable;

/**
 * One step of an execution plan. Plans are values: equal plans give equal results.
 */
public abstract class Operation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Gives the kind of this step.
	 */
	public abstract OperationType getType();
}
