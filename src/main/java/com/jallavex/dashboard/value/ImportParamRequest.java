/*
 * Drives an import of repository objects in steps chosen by Action: ANALYZE, SIMULATION or
 * EXECUTION. The file arrives as bytes with its name, and beanList carries the ImportBean entries
 * the call works on; getType returns the fixed code 23.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.ImportBean;

import java.util.List;

/**
 * Request of the XML import of repository objects.
 */
public class ImportParamRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		ANALYZE,
		EXECUTION,
		SIMULATION
	}

	private Action action;
	/**
	 * The caller's array is stored as given, not copied.
	 */
	private byte[] data;
	private String fileName;
	private List<ImportBean> beanList;

	@Override
	public int getType() {
		return 23;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public List<ImportBean> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<ImportBean> beanList) {
		this.beanList = beanList;
	}
}
