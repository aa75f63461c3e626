/*
 * Carries one system action chosen from the Action enum, with optional byte data and an overwrite
 * flag.
 */
package com.jallavex.dashboard.value;

/**
 * Request for a system operation (installation, database creation, checks and fixes).
 */
public class SystemRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		CHECK_INSTALL,
		CHECK_VERSION,
		CREATE_DATABASE,
		DROP_DATABASE,
		FIX_DATABASE,
		FIX_DICTIONNARIES,
		FIX_I18N,
		FIX_ENTITIES_PARENT_LIST,
		MIGRATE_PROPERTY_FILE,
		RUN_SQL_SCRIPTS
	}

	private Action action;
	private byte[] data;
	/**
	 * Boxed, so it stays null until set; callers that unbox it must check for null first.
	 */
	private Boolean overwrite;

	@Override
	public int getType() {
		// Fixed request type code, distinct from those of the other request types shown.
		return 13;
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

	public Boolean getOverwrite() {
		return overwrite;
	}

	public void setOverwrite(Boolean overwrite) {
		this.overwrite = overwrite;
	}
}
