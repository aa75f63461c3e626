/*
 * Contract shared by data mart sources and results: setup attaches the element to the shared
 * container, and postProcess is a later hook that both abstract bases implement as a no-op.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

interface TaskDataMartElement {
    void setup(TaskDataMartContainer container, ExpressionEvaluationData data) throws TaskExecutionException;
    void postProcess(ExpressionEvaluationData data) throws TaskExecutionException;
}
