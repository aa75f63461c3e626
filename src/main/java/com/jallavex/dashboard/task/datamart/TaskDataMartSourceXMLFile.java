/*
 * Feeds an XML file into the datamart pipeline. setup resolves the file through the FileHelper,
 * checks that it exists, opens it as bytes, and builds a namespace-aware SAX reader with external
 * entities switched off. The reader and stream are handed to the container as a SAXSource.
 * postProcess, only when delete-after-process is set, resolves the file again and deletes it. The
 * stream is pushed onto the container rather than closed here.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * A handler for input datamarts of XML file type.
 */
class TaskDataMartSourceXMLFile extends AbstractTaskDataMartSource {

    private FileHelper fileHelper;

    TaskDataMartSourceXMLFile(MessageListener messageListener, FileHelper fileHelper) throws TaskExecutionException {
        super(messageListener);
        this.fileHelper = fileHelper;
    }

    @Override
    public void setup(TaskDataMartContainer container, ExpressionEvaluationData data) throws TaskExecutionException   {
        File file = null;
        try {
            file = fileHelper.getFile(data);
        } catch (Exception e) {
            // Unlike the other sources, a lookup exception in setup logs fileNotFound with "?"
            // instead of noInputFile; both paths throw with flag true.
            addMessage(3, "taskMsg.fileNotFound", "?");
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
            // Bytes rather than a Reader, so the parser detects the document's encoding from the
            // XML declaration itself.
            InputStream is = new FileInputStream(file);
            container.push(is);
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // Namespace awareness makes the reader report namespace URIs and local names, which
            // the XSLT handler matches on.
            saxFactory.setNamespaceAware(true);
            // do not resolve external entities of the input document
            saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // If the parser does not recognise one of these features, setFeature throws and setup
            // fails with flag false.
            saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = saxFactory.newSAXParser();
            // A fresh parser and reader are built on every setup, so no parser state carries over
            // between runs.
            XMLReader reader = saxParser.getXMLReader();
            container.setSource(new SAXSource(reader, new InputSource(is)));
        } catch (Exception e) {
            throw new TaskExecutionException(e, false);
        }
    }

    @Override
    public void postProcess(ExpressionEvaluationData data) throws TaskExecutionException {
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
