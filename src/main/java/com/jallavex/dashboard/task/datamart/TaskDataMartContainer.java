/*
 * Shared state handed to each data mart element's setup: the XML transform Source, Result and
 * TransformerHandler that the elements set, plus the streams, readers, writers and query results
 * opened along the way. Elements push resources as they open them, and one call to close releases
 * them all.
 */
package com.jallavex.dashboard.task.datamart;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Stack;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.sax.TransformerHandler;

class TaskDataMartContainer {
    /**
     * Set by the elements during setup; the container itself only stores these and never checks
     * them.
     */
    private Source source;
    private Result result;
    private TransformerHandler handler;
    /**
     * Stacks are used so that, within each kind, close releases the most recently pushed resource
     * first.
     */
    private final Stack<InputStream> inputStreams = new Stack<>();
    private final Stack<OutputStream> outputStreams = new Stack<>();
    private final Stack<Reader> readers = new Stack<>();
    private final Stack<Writer> writers = new Stack<>();
    private final Stack<com.jallavex.dashboard.db.sql.Result> results = new Stack<>();

    public void push(InputStream inputStream) {
        inputStreams.push(inputStream);
    }

    public void push(OutputStream outputStream) {
        outputStreams.push(outputStream);
    }

    public void push(Reader reader) {
        readers.push(reader);
    }

    public void push(Writer writer) {
        writers.push(writer);
    }

    public void push(com.jallavex.dashboard.db.sql.Result result) {
        results.push(result);
    }

    /**
     * Closes kind by kind (input streams, output streams, readers, writers, then query results),
     * each in reverse push order. Failures are swallowed, so one bad close does not stop the
     * others. All stacks are left empty, so a second call does nothing.
     */
    public void close() {
        while (!inputStreams.isEmpty()) {
            try {
                inputStreams.pop().close();
            } catch (Exception e) {
                // do nothing
            }

        }
        while (!outputStreams.isEmpty()) {
            try {
                outputStreams.pop().close();
            } catch (Exception e) {
                // do nothing
            }
        }
        while (!readers.isEmpty()) {
            try {
                readers.pop().close();
            } catch (Exception e) {
                // do nothing
            }
        }
        while (!writers.isEmpty()) {
            try {
                writers.pop().close();
            } catch (Exception e) {
                // do nothing
            }
        }
        while (!results.isEmpty()) {
            try {
                results.pop().close();
            } catch (Exception e) {
                // do nothing
            }

        }
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public TransformerHandler getHandler() {
        return handler;
    }

    public void setHandler(TransformerHandler handler) {
        this.handler = handler;
    }
}
