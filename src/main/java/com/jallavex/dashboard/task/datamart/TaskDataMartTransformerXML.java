/*
 * Runs one datamart transformation. transform creates a fresh container and lets the source,
 * transformation and result stages fill it, in that order. It then drives the source's XML reader
 * so that its SAX events flow through the transformation handler into the result. After a clean
 * parse each stage's postProcess runs in the same order, and the container is closed in every
 * case. The method returns 0 on success, returns -1 when the parse stopped on a WarningException,
 * and throws otherwise.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.JallavexErrorListener;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.task.WarningException;
import com.jallavex.dashboard.util.xml.JallavexErrorHandler;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stax.StAXSource;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

class TaskDataMartTransformerXML extends AbstractTaskDataMartTransformer {

    private TaskDataMartElement datamartSource;
    private TaskDataMartElement datamartResult;
    private TaskDataMartElement datamartTransformation;

    TaskDataMartTransformerXML(MessageListener messageListener, TaskDataMartElement source, TaskDataMartElement transformation, TaskDataMartElement result) {
        super(messageListener);
        datamartSource = source;
        datamartTransformation = transformation;
        datamartResult = result;
    }

    @Override
    public int transform(ExpressionEvaluationData data) throws TaskExecutionException {
        TaskDataMartContainer container = new TaskDataMartContainer();
        try {
            // The order is needed because the handler exists only after the transformation setup,
            // and the result exists only after the result setup.
            datamartSource.setup(container, data);
            datamartTransformation.setup(container, data);
            datamartResult.setup(container, data);
            TransformerHandler handler = container.getHandler();
            Source source = container.getSource();
            // JAXP requires the result to be set before the handler receives startDocument, so
            // this must precede parsing.
            handler.setResult(container.getResult());
            // Transformer errors during the run go to JallavexErrorListener in addition to the
            // factory-level listener.
            handler.getTransformer().setErrorListener(new JallavexErrorListener());
            if (source instanceof SAXSource) {
                SAXSource saxSource = (SAXSource) source;
                XMLReader reader = saxSource.getXMLReader();
                // Registering the handler as content handler sends every parse event straight into
                // the transformer.
                reader.setContentHandler(handler);
                reader.setErrorHandler(new JallavexErrorHandler() );
                reader.parse(saxSource.getInputSource());
            } else if (source instanceof StAXSource) {
                StAXSource staxSource = (StAXSource) source;
            }
            // Reached only after a parse without exception, so a failed or warned run never
            // deletes input files.
            datamartSource.postProcess(data);
            datamartTransformation.postProcess(data);
            datamartResult.postProcess(data);
            return 0;
        } catch (SAXException e) {
            // The logged text is the wrapped cause's message when one exists, else the SAX
            // message; severity -2 in both cases.
            Throwable cause = e.getCause();
            if (cause == null)
                addMessage(-2, e.getMessage());
            else
                addMessage(-2, cause.getMessage());
            // A WarningException cause ends the run with -1 instead of an exception, but still
            // skips postProcess.
            if (cause instanceof WarningException)
                return -1;
            else
                throw new TaskExecutionException(e, true);
        } catch (TaskExecutionException e) {
            // Rethrown unchanged so the stage's own flag survives instead of being rewrapped by
            // the generic catch below.
            throw e;
        } catch (Exception e) {
            // Any other exception is logged with its stack trace, reported as a message and
            // wrapped with flag true.
            log.error(e.getMessage(), e);
            addMessage(-2, e.getMessage());
            throw new TaskExecutionException(e, true);
        } finally {
            // Closing here covers success, the warning return and every thrown path alike.
            container.close();
        }
    }
}
