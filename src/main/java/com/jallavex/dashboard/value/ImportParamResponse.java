/*
 * Reports the outcome of an import call: the ImportBean entries found, per-object ImportXmlResult
 * entries, execution messages and a single message text, plus two flags. The lists stay null until
 * set, while the booleans default to false, so a response nobody filled reads as not imported and
 * needing no reload.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.ImportBean;
import com.jallavex.dashboard.value.data.ImportXmlResult;
import com.jallavex.dashboard.value.util.ExecutionMessage;

import java.util.List;

/**
 * Response to an XML import request.
 */
public class ImportParamResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<ImportBean> importList;
	private List<ImportXmlResult> resultList;
	private List<ExecutionMessage> messageList;
	private String message;
	/**
	 * Separate from importOk; neither flag is derived from the other or from the lists.
	 */
	private boolean shouldReload;
	private boolean importOk;

	public List<ImportBean> getImportList() {
		return importList;
	}

	public void setImportList(List<ImportBean> importList) {
		this.importList = importList;
	}

	public List<ImportXmlResult> getResultList() {
		return resultList;
	}

	public void setResultList(List<ImportXmlResult> resultList) {
		this.resultList = resultList;
	}

	public List<ExecutionMessage> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<ExecutionMessage> messageList) {
		this.messageList = messageList;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isShouldReload() {
		return shouldReload;
	}

	public void setShouldReload(boolean shouldReload) {
		this.shouldReload = shouldReload;
	}

	public boolean isImportOk() {
		return importOk;
	}

	public void setImportOk(boolean importOk) {
		this.importOk = importOk;
	}
}
