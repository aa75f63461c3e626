/*
 * Collects the transformed output in memory instead of writing it directly. Setup installs a fresh
 * byte buffer as the container's result, and postProcess hands the filled buffer and the
 * evaluation data to a processor that writes the final file.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.ByteArrayOutputStream;

import javax.xml.transform.stream.StreamResult;

class TaskDataMartResultBuffer extends AbstractTaskDataMartResult {
    private final TaskDataMartResultBufferProcessor taskDataMartResultBufferProcessor;
    /**
     * Created in setup; until setup has run it is null, and it would be passed to the processor as
     * null.
     */
    private ByteArrayOutputStream buffer;

    /*	------------------------------------------------------------------	*/

    TaskDataMartResultBuffer(MessageListener messageListener,
                             TaskDataMartResultBufferProcessor taskDataMartResultBufferProcessor)
            throws TaskExecutionException {

        super(messageListener);
        this.taskDataMartResultBufferProcessor = taskDataMartResultBufferProcessor;
    }

    public void setup(TaskDataMartContainer container, ExpressionEvaluationData data) throws TaskExecutionException {
        // A new buffer on every setup means bytes from an earlier run are never carried into the
        // next one.
        buffer = new ByteArrayOutputStream();
        // Registering a StreamResult on the container sends the transformed output into this
        // buffer.
        container.setResult(new StreamResult(buffer));
    }

    /*	------------------------------------------------------------------	*/

    /**
     * Hands the buffered output to the processor, if one is set.
     *
     * @throws TaskExecutionException
     */
    public void postProcess(ExpressionEvaluationData data) throws TaskExecutionException {
        // With no processor, the buffered bytes are never written anywhere.
        if (taskDataMartResultBufferProcessor == null)
            return;

        taskDataMartResultBufferProcessor.process(data, buffer);
    }

}
