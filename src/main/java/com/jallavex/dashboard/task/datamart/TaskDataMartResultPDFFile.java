/*
 * Renders the transformer's output to a PDF file with Apache FOP. Setup resolves the target File,
 * opens a stream that the container will close, and sets the container result to FOP's SAX
 * handler. The transformation must therefore produce XSL-FO, which FOP lays out into the stream.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.transform.sax.SAXResult;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;

class TaskDataMartResultPDFFile extends AbstractTaskDataMartResult {

	/**
	 * The file helper
	 */
	private FileHelper fileHelper;

	TaskDataMartResultPDFFile(final MessageListener messageListener, final FileHelper fileHelper) throws TaskExecutionException {
		super(messageListener);
		this.fileHelper = fileHelper;
	}

	@Override
	public void setup(final TaskDataMartContainer container, final ExpressionEvaluationData data) throws TaskExecutionException {	
		File file = null;
		try {
			file = fileHelper.getFile(data);
		} catch (final Exception e) {
			addMessage(3, "taskMsg.fileNotFound", "?");
			throw new TaskExecutionException(e, true);
		}
		if (file == null) {
			addMessage(3, "taskMsg.fileNotFound", "");
			throw new TaskExecutionException(new FileNotFoundException(), true);
		}
		addMessage(1, "taskMsg.outPutFile", file.toString());
		try {
			// The stream is pushed before FOP is set up, so it is still held by the container if
			// factory or Fop creation throws.
			final OutputStream out = new FileOutputStream(file);
			// Cleanup close stream
			container.push(out);
			// The factory's base URI is the process working directory, so relative references in
			// the FO input resolve against it; a new factory is built on each setup call.
			final FopFactory fopFactory = FopFactory.newInstance(new java.io.File(".").toURI());
			final FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
			// Setup output
			final Fop fop = fopFactory.newFop("application/pdf", foUserAgent, out);
			// Setup result for the transformer
			container.setResult(new SAXResult(fop.getDefaultHandler()));
		} catch (final Exception e) {
			throw new TaskExecutionException(e, false);
		}
	}

}
