/*
 * Requests the analysis or the execution of a data file import, carrying a file name, uploaded
 * bytes and a BeanImportDefinition. The Action offers two analysis sources, a server file or an
 * uploaded one, and execution; getType returns the fixed code 39.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.BeanImportDefinition;

/**
 * Request analysing or executing the import of a data file.
 */
public class ImportRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		ANALYZE_SERVER_FILE,
		ANALYZE_UPLOADED_FILE,
		EXECUTE
	}

	private Action action;
	private String fileName;
	/**
	 * Kept apart from fileName; neither one is checked against the Action.
	 */
	private byte[] data;
	private BeanImportDefinition definition;

	@Override
	public int getType() {
		return 39;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public BeanImportDefinition getDefinition() {
		return definition;
	}

	public void setDefinition(BeanImportDefinition definition) {
		this.definition = definition;
	}
}
