/*
 * Writes the transformer's output into a spreadsheet file: setup resolves the target File and
 * passes it, with the heading flag, to an XLSHandler that becomes the SAX result.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.task.XLSHandler;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.transform.sax.SAXResult;

class TaskDataMartResultXLSFile extends AbstractTaskDataMartResult {

	/**
	 * The export heading
	 */
	private boolean exportHeading;

	/**
	 * The file helper
	 */
	private FileHelper fileHelper;

	TaskDataMartResultXLSFile(
			final MessageListener messageListener,
			final FileHelper fileHelper,
			final boolean exportHeading) throws TaskExecutionException {
		super(messageListener);
		this.exportHeading = exportHeading;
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
		// The handler receives the File itself rather than a stream, so nothing is pushed to the
		// container for closing here, and no catch wraps errors from its constructor.
		final XLSHandler handler = new XLSHandler(file, exportHeading);
		container.setResult(new SAXResult(handler));
	}

	public boolean isExportHeading() {
		return exportHeading;
	}

	/**
	 * Changing the flag only affects handlers built by later setup calls.
	 */
	public void setExportHeading(final boolean exportHeading) {
		this.exportHeading = exportHeading;
	}

}
