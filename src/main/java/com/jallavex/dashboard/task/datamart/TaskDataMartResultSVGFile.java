/*
 * Writes the transformer's serialized output straight to a file. Setup resolves the target File
 * through the FileHelper and opens a FileOutputStream that the container will close. It wraps that
 * stream in a StreamResult, so the transformer itself serializes the markup.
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

import javax.xml.transform.stream.StreamResult;

class TaskDataMartResultSVGFile extends AbstractTaskDataMartResult {

	/**
	 * The file helper
	 */
	private FileHelper fileHelper;

	TaskDataMartResultSVGFile(final MessageListener messageListener, final FileHelper fileHelper) throws TaskExecutionException {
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
		// A null File is reported with an empty argument and a FileNotFoundException, while an
		// exception from getFile above is reported with "?"; both stop the task before any file is
		// created.
		if (file == null) {
			addMessage(3, "taskMsg.fileNotFound", "");
			throw new TaskExecutionException(new FileNotFoundException(), true);
		}
		addMessage(1, "taskMsg.outPutFile", file.toString());
		try {
			final OutputStream os = new FileOutputStream(file);
			// Cleanup close stream
			container.push(os);
			// Setup result for the transformer
			container.setResult(new StreamResult(os));
		} catch (final Exception e) {
			throw new TaskExecutionException(e, false);
		}
	}

}
