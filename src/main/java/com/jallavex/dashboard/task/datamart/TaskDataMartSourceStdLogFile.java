/*
 * Feeds a log file into the datamart pipeline as SAX input. setup resolves the file through the
 * FileHelper and checks that it exists. It then opens the file as a character stream in the
 * configured encoding and hands it to the container, with a LogReader as the XML reader.
 * postProcess runs after a successful transformation and, when delete-after-process is set,
 * resolves the same file again and deletes it. The opened reader is pushed onto the container
 * rather than closed here.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.LogReader;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

class TaskDataMartSourceStdLogFile extends AbstractTaskDataMartSource {

    private FileHelper fileHelper;
    /**
     * Charset name passed to InputStreamReader; a name the JVM does not support makes the reader
     * constructor throw, which setup wraps with flag false.
     */
    private String encoding;

    TaskDataMartSourceStdLogFile(MessageListener messageListener, FileHelper fileHelper, String encoding) throws TaskExecutionException {
        super(messageListener);
        this.encoding = encoding;
        this.fileHelper = fileHelper;
    }

    @Override
    public void setup(TaskDataMartContainer container, ExpressionEvaluationData data) throws TaskExecutionException {
        File file = null;
        try {
            // A lookup exception and a null result both log noInputFile at severity 3 and throw
            // with flag true; only a missing file logs its name.
            file = fileHelper.getFile(data);
        } catch (Exception e) {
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
        // Logs the full path via toString, whereas the XLS and XML sources log only the file name.
        addMessage(1, "taskMsg.inputFile", file.toString());
        try {
            // The stream is opened only after the existence checks; failures from here on are
            // wrapped with flag false, unlike the lookup failures above.
            InputStreamReader isr = new InputStreamReader(new FileInputStream(file), encoding);
            container.push(isr);
            // A new LogReader per setup turns the log lines into the SAX events the transformation
            // consumes.
            XMLReader reader = new LogReader();
            container.setSource(new SAXSource(reader, new InputSource(isr)));
        } catch (Exception e) {
            throw new TaskExecutionException(e, false);
        }
    }

    @Override
    public void postProcess(ExpressionEvaluationData data) throws TaskExecutionException {
        // Nothing is resolved or checked when deletion is off, so a file that vanished after setup
        // causes no error here.
        if (!getDeleteAfterProcess())
            return;
        File file = null;
        try {
            file = fileHelper.getFile(data);
        } catch (Exception e) {
            addMessage(3, "taskMsg.fileNotFound", "?");
            throw new TaskExecutionException(e, true);
        }
        if (file == null) {
            addMessage(3, "taskMsg.fileNotFound", "");
            throw new TaskExecutionException(new FileNotFoundException(), true);
        }
        if (!file.exists()) {
            addMessage(3, "taskMsg.fileNotFound", file.getName());
            throw new TaskExecutionException(new FileNotFoundException(), true);
        }
        try {
            // A false return from delete is silent: no message and no exception.
            if (file.delete())
                addMessage(1, "taskMsg.fileDeleted", file.toString());
        } catch (Exception e) {
            throw new TaskExecutionException(e, false);
        }
    }

}
