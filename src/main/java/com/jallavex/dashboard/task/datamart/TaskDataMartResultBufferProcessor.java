package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.ByteArrayOutputStream;

/**
 * Turns the buffered output of a data mart transformation into its final result (an image file...).
 */
public interface TaskDataMartResultBufferProcessor {

	/**
	 * @param data the data of the run
	 * @param buffer the transformation's output
	 * @throws TaskExecutionException if the result cannot be made
	 */
	void process(ExpressionEvaluationData data, ByteArrayOutputStream buffer) throws TaskExecutionException;
}
