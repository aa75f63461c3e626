/*
 * Base for processors that turn bytes buffered in memory into a file: it holds the file helper and
 * message listener, and each subclass implements process to do the conversion.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExecutionMessageI18n;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.ByteArrayOutputStream;

abstract class AbstractTaskDataMartResultBufferProcessor implements TaskDataMartResultBufferProcessor {
    /**
     * Resolves the target file for each run; subclasses call getFile with the evaluation data, not
     * once at construction.
     */
    protected FileHelper fileHelper;
    protected MessageListener messageListener;

    /*	------------------------------------------------------------------	*/

    public AbstractTaskDataMartResultBufferProcessor(
            MessageListener messageListener, FileHelper fileHelper)
            throws TaskExecutionException {

        this.messageListener = messageListener;
        this.fileHelper = fileHelper;
    }

    /*	------------------------------------------------------------------	*/
    protected void addMessage(int typeMessage, String messageKey, String value) {
        // Sends a key-based message with a type, a key and a value to the listener.
        messageListener.log(new ExecutionMessageI18n(typeMessage,
                messageKey, value));
    }

    /*	------------------------------------------------------------------	*/

    public abstract void process(ExpressionEvaluationData data, ByteArrayOutputStream buffer) throws TaskExecutionException;
}
