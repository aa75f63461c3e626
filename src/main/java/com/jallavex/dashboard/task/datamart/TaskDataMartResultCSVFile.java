/*
 * Writes the transformer's output as a delimited text file. Setup resolves the target File from
 * the evaluation data through the FileHelper and opens a buffered writer on it. It hands the
 * writer to the container for closing, then installs a CSVHandler as the SAX result, so the
 * transformation's events become CSV lines. Separator, text delimiter, heading flag and encoding
 * are fixed at construction and only read after that.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.CSVHandler;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import javax.xml.transform.sax.SAXResult;

class TaskDataMartResultCSVFile extends AbstractTaskDataMartResult {
		
	/**
	 * The encoding
	 */
	private final String encoding;

	/**
	 * The separator
	 */
	private final String separator;

	/**
	 * The text delimiter
	 */
	private final String textDelimiter;

	/**
	 * The export heading
	 */
	private final boolean exportHeading;

	/**
	 * The helper for the file to be written
	 */
	private final FileHelper fileHelper;

	/**
	 * Only stores the settings; nothing is opened or checked here, so a bad encoding or path first
	 * shows up during setup.
	 */
	TaskDataMartResultCSVFile(
			final MessageListener messageListener,
			final FileHelper fileHelper,
			final String encoding,
			final String separator,
			final String textdelimiter,
			final boolean exportHeading) throws TaskExecutionException {
		super(messageListener);
		this.fileHelper = fileHelper;
		this.encoding = encoding;
		this.separator = separator;
		this.textDelimiter = textdelimiter;
		this.exportHeading = exportHeading;
	}

	@Override
	public void setup(final TaskDataMartContainer container, final ExpressionEvaluationData data) throws TaskExecutionException {
		File file = null;
		try {
			// A failure inside getFile and a null File both stop the task with a fileNotFound
			// message. The first passes "?" as the argument and the second an empty string, and
			// both use true as the exception's second argument, unlike the false used below for
			// stream setup failures.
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
			BufferedWriter writer;
			// A null encoding falls back to OutputStreamWriter's platform default charset; an
			// unknown name throws UnsupportedEncodingException, which the catch below wraps.
			if (encoding == null) {
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			} else {
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
			}
			// Cleanup close writer
			container.push(writer);
			final CSVHandler handler = new CSVHandler(writer, separator, textDelimiter, exportHeading);
			container.setResult(new SAXResult(handler));
		} catch (final Exception e) {
			throw new TaskExecutionException(e, false);
		}
	}

	public boolean isExportHeading() {
		return exportHeading;
	}

	public String getSeparator() {
		return separator;
	}

	public String getTextDelimiter() {
		return textDelimiter;
	}

}
