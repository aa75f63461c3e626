/*
 * Base for data mart transformers that holds the message listener and gives subclasses two ways to
 * report to it: a key with a value, or literal text. The transform step itself is left to each
 * subclass.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.TaskDataMartTransformer;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExecutionMessageI18n;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

abstract class AbstractTaskDataMartTransformer implements TaskDataMartTransformer {
    protected MessageListener messageListener;

    protected static final Logger log = LogManager.getLogger(AbstractTaskDataMartTransformer.class);

    /**
     * Protected, so only subclasses can build one; the listener is stored without a null check, so
     * addMessage would fail on a null listener.
     */
    protected AbstractTaskDataMartTransformer(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Each subclass supplies the transformation; the int it returns is defined by the
     * TaskDataMartTransformer contract.
     */
    public abstract int transform(ExpressionEvaluationData data) throws TaskExecutionException;

    protected void addMessage(int typeMessage, String messageKey, String value) {
        messageListener.log(new ExecutionMessageI18n(typeMessage, messageKey, value));
    }

    protected void addMessage(int typeMessage, String message) {
        messageListener.log(new ExecutionMessageStd(typeMessage, message));
    }

}
