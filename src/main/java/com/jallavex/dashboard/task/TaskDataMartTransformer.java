package com.jallavex.dashboard.task;

import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

/**
 * Interface for the transformer of a Datamart task.
 */
public interface TaskDataMartTransformer {

	/**
	 * Returns a status; callers keep the lowest value across runs, never above 0.
	 */
	public int transform(ExpressionEvaluationData data) throws TaskExecutionException;
}
