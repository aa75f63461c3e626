/*
 * Feeds a spreadsheet file into the datamart pipeline. setup resolves the file through the
 * FileHelper, checks that it exists, and opens it as a raw byte stream. It wraps that stream in a
 * SAXSource driven by XLSReader, so the workbook reaches the transformation as SAX events.
 * postProcess, only when delete-after-process is set, resolves the file again and deletes it. The
 * stream is pushed onto the container rather than closed here.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.task.XLSReader;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;

/**
 * A handler for input datamarts of XLS file type.
 */
class TaskDataMartSourceXLSFile extends AbstractTaskDataMartSource {

    private FileHelper fileHelper;

    TaskDataMartSourceXLSFile(MessageListener messageListener, FileHelper fileHelper) throws TaskExecutionException {
        super(messageListener);
        this.fileHelper = fileHelper;
    }

    @Override
    public void setup(TaskDataMartContainer container, ExpressionEvaluationData data) throws TaskExecutionException  {
        File file = null;
        try {
            // A lookup exception and a null result both log noInputFile at severity 3 and throw
            // with flag true.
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
        addMessage(1, "taskMsg.inputFile", file.getName());
        try {
            // Opened as bytes with no encoding; the InputSource carries the byte stream straight
            // to XLSReader.
            InputStream is = new FileInputStream(file);
            container.push(is);
            XLSReader reader = new XLSReader();
            container.setSource(new SAXSource(reader, new InputSource(is)));
        } catch (Exception e) {
            throw new TaskExecutionException(e, false);
        }
    }

    @Override
    public void postProcess(ExpressionEvaluationData data) throws TaskExecutionException  {
        if (!getDeleteAfterProcess())
            return;
        File file = null;
        try {
            file = fileHelper.getFile(data);
        } catch (Exception e) {
            // A lookup failure here logs fileNotFound with "?", unlike setup, which logs
            // noInputFile.
            addMessage(3, "taskMsg.fileNotFound", "?");
            throw new TaskExecutionException(e, true);
        }
        if (file == null) {
            // A null file logs noInputFile here, whereas the log-file source logs fileNotFound
            // with an empty parameter.
            addMessage(3, "taskMsg.noInputFile", null);
            throw new TaskExecutionException(new FileNotFoundException(), true);
        }
        if (!file.exists()) {
            addMessage(3, "taskMsg.fileNotFound", file.getName());
            throw new TaskExecutionException(new FileNotFoundException(), true);
        }
        try {
            // A false return from delete produces neither a message nor an exception.
            if (file.delete())
                addMessage(1, "taskMsg.fileDeleted", file.getName());
        } catch (Exception e) {
            throw new TaskExecutionException(e, false);
        }
    }

}
