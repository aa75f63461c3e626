/*
 * Mutable record of the outcome of importing one object: which bean it was, its session parameter
 * type, an action code, two outcome flags and a message. The two flags are separate fields with no
 * link between them, so importOk and importError can both be false, or both true, until a caller
 * sets them.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Result of the import of one object.
 */
public class ImportXmlResult {

	private String beanName;
	private SessionParameterType sessionParameterType;
	/**
	 * An int code whose values are not defined here; it is 0 until setAction is called.
	 */
	private int action;
	private boolean importOk;
	private boolean importError;
	private String message;

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public SessionParameterType getSessionParameterType() {
		return sessionParameterType;
	}

	public void setSessionParameterType(SessionParameterType sessionParameterType) {
		this.sessionParameterType = sessionParameterType;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public boolean isImportOk() {
		return importOk;
	}

	public void setImportOk(boolean importOk) {
		this.importOk = importOk;
	}

	public boolean isImportError() {
		return importError;
	}

	public void setImportError(boolean importError) {
		this.importError = importError;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
