/*
 * Reads a delimited text file as the transformation's input. Setup resolves the File through the
 * FileHelper, requires it to exist, and opens a reader in the configured encoding that the
 * container will close. It then builds a SAXSource from a configured CSVReader, so the transformer
 * parses the file as SAX events. postProcess can delete the file afterwards; because it resolves
 * the File again from the evaluation data, it hits the same input only if the FileHelper returns
 * the same path for the same data.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.CSVReader;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;

class TaskDataMartSourceCSVFile extends AbstractTaskDataMartSource {
		
	/**
	 * The encoding
	 */
	private final String encoding;

	/**
	 * The import begin file
	 */
	private final int importFileFrom;

	/**
	 * The import begin line
	 */
	private final int importFromLine;

	/**
	 * The import end file
	 */
	private final int importFileTo;

	/**
	 * The import end line
	 */
	private final int importToLine;

	/**
	 * The separator
	 */
	private final String separator;

	/**
	 * The text delimiter
	 */
	private final String textDelimiter;

	/**
	 * The helper for the file to be imported
	 */
	private final FileHelper fileHelper;

	/**
	 * Only stores the range, separator and delimiter settings; they are copied onto a fresh
	 * CSVReader on each setup call.
	 */
	TaskDataMartSourceCSVFile(
			final MessageListener messageListener,
			final FileHelper fileHelper,
			final String encoding,
			final int importFileFrom,
			final int importFromLine,
			final int importFileTo,
			final int importToLine,
			final String separator,
			final String textDelimiter) throws TaskExecutionException {
		super(messageListener);
		this.encoding = encoding;
		this.importFileFrom = importFileFrom;
		this.importFromLine = importFromLine;
		this.importFileTo = importFileTo;
		this.importToLine = importToLine;
		this.separator = separator;
		this.textDelimiter = textDelimiter;
		this.fileHelper = fileHelper;
	}

	@Override
	public void setup(
			final TaskDataMartContainer container,
			final ExpressionEvaluationData data) throws TaskExecutionException {
		// Check the input file
		File file = null;
		try {
			file = fileHelper.getFile(data);
		} catch (final Exception e) {
			addMessage(3, "taskMsg.noInputFile", null);
			throw new TaskExecutionException(e, true);
		}
		if (file == null) {
			addMessage(3, "taskMsg.noInputFile", null);
			throw new TaskExecutionException(new FileNotFoundException(), true);
		}
		// Unlike the result side, an input must already exist; only its name, not its full path,
		// goes into the message.
		if (!file.exists()) {
			addMessage(3, "taskMsg.fileNotFound", file.getName());
			throw new TaskExecutionException(new FileNotFoundException(), true);
		}
		addMessage(1, "taskMsg.inputFile", file.getName());
		try {
			// The encoding must be a charset name here: there is no null fallback, and a null or
			// unknown name throws in the InputStreamReader constructor, which the catch wraps with
			// false.
			final InputStreamReader isr = new InputStreamReader(new FileInputStream(file), encoding);
			// Cleanup close reader
			container.push(isr);
			// Create CSV reader
			final CSVReader reader = new CSVReader();
			reader.setImportFileFrom(importFileFrom);
			reader.setImportFileTo(importFileTo);
			reader.setImportFromLine(importFromLine);
			reader.setImportToLine(importToLine);
			reader.setSeparator(separator);
			reader.setTextDelimiter(textDelimiter);
			// The transformer drives the CSVReader as an XMLReader and hands it this InputSource,
			// so the reader pulls its characters from isr.
			container.setSource(new SAXSource(reader, new InputSource(isr)));
		} catch (final Exception e) {
			throw new TaskExecutionException(e, false);
		}
	}

	@Override
	public void postProcess(final ExpressionEvaluationData data) throws TaskExecutionException {
		// Delete the file if asked
		if (!getDeleteAfterProcess()) {
			return;
		}
		// Check the input file
		File file = null;
		try {
			file = fileHelper.getFile(data);
		} catch (final Exception e) {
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
			// A false result from delete is silent, with no message and no exception, so the task
			// continues with the file still in place.
			if (file.delete()) {
				addMessage(1, "taskMsg.fileDeleted", file.getName());
			}
		} catch (final Exception e) {
			throw new TaskExecutionException(e, false);
		}
	}

	public String getEncoding() {
		return encoding;
	}

	public int getImportFileFrom() {
		return importFileFrom;
	}

	public int getImportFileTo() {
		return importFileTo;
	}

	public int getImportFromLine() {
		return importFromLine;
	}

	public int getImportToLine() {
		return importToLine;
	}

	public String getSeparator() {
		return separator;
	}

	public String getTextDelimiter() {
		return textDelimiter;
	}

}
