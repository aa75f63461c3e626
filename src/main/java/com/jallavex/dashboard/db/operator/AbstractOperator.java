package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.db.operation.Operation;

/**
 * Base of the operators, and the factory giving the operator that runs a plan step.
 */
public abstract class AbstractOperator implements Operator {

	/**
	 * Gives the operator that runs the given plan step and its inputs.
	 */
	public static Operator getOperator(Operation operation) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	@Override
	public boolean isIgnoredData() {
		return false;
	}
}
