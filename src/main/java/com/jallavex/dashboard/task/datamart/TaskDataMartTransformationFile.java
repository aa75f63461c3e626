/*
 * Supplies the XSL stylesheet stage of a datamart run. setup resolves the stylesheet file, opens
 * it, and compiles it into a TransformerHandler that the container holds. The source stage's
 * reader later sends its events into that handler. postProcess does nothing, so the stylesheet
 * file is never deleted.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.JallavexErrorListener;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExecutionMessageI18n;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * A handler for XSL transformation provided by a file.
 */
class TaskDataMartTransformationFile implements TaskDataMartElement {

    private final FileHelper fileHelper;

    private final MessageListener messageListener;

    TaskDataMartTransformationFile(MessageListener messageListener, FileHelper fileHelper) throws TaskExecutionException {
        this.messageListener = messageListener;
        this.fileHelper = fileHelper;
    }

    /**
     * Wraps a message key and parameter into an i18n message for the listener; severity 3 marks
     * errors and 1 informational messages in the calls below.
     */
    protected void addMessage(final int severity, String msgKey, String param) {
        messageListener.log(new ExecutionMessageI18n(severity, msgKey, param));
    }

    @Override
    public void setup(TaskDataMartContainer container, ExpressionEvaluationData context)
            throws TaskExecutionException {
        File file = null;
        try {
            file = fileHelper.getFile(context);
        } catch (Exception e) {
            // A lookup exception and a null result both log noInputFile and throw with flag true;
            // only a missing file logs its name.
            addMessage(3, "taskMsg.noInputFile", null);
            throw new TaskExecutionException(e, true);
        }
        if (file == null) {
            addMessage(3, "taskMsg.noInputFile", null);
            throw new TaskExecutionException(new FileNotFoundException(), true);
        }
        if (!file.exists()) {
            addMessage(3, "taskMsg.fileNotFound", file.getName());
            throw new TaskExecutionException(new FileNotFoundException(), true);
        }
        addMessage(1, "taskMsg.inputFile", file.getName());
        try {
            InputStream is = new FileInputStream(file);
            container.push(is);
            // The cast requires the JAXP factory to support SAX; if it does not, the
            // ClassCastException is wrapped with flag false.
            SAXTransformerFactory factory = (SAXTransformerFactory) TransformerFactory.newInstance();
            // The factory's listener receives errors raised while the stylesheet is being
            // compiled.
            factory.setErrorListener(new JallavexErrorListener());
            // The stylesheet is parsed and compiled here, during setup, so stylesheet errors
            // surface before any input is read.
            container.setHandler(factory.newTransformerHandler(new StreamSource(is)));
        } catch (Exception e) {
            throw new TaskExecutionException(e, false);
        }
    }

    @Override
    public void postProcess(ExpressionEvaluationData context) throws TaskExecutionException {
    }
}
