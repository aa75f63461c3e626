/*
 * Describes one object offered for export: a version, a description, a sort order, a check flag,
 * and add and delete flags on top of the common Bean fields.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Object listed for an XML export.
 */
public class ExportBean extends Bean {

	private String version;
	private String description;
	/**
	 * An int with no check, 0 when unset.
	 */
	private int exportSortOrder;
	/**
	 * All three flags start false, and nothing here stops add and delete from both being true.
	 */
	private boolean check;
	private boolean actionAdd;
	private boolean actionDelete;

	/**
	 * Unlike the other Bean subclasses, which return a fixed constant, this one keeps the type in
	 * a field, so one class can stand for any kind of object; it stays null until
	 * setSessionParameterType is called.
	 */
	private SessionParameterType sessionParameterType;

	@Override
	public SessionParameterType getSessionParameterType() {
		return sessionParameterType;
	}

	public void setSessionParameterType(SessionParameterType sessionParameterType) {
		this.sessionParameterType = sessionParameterType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getExportSortOrder() {
		return exportSortOrder;
	}

	public void setExportSortOrder(int exportSortOrder) {
		this.exportSortOrder = exportSortOrder;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isActionAdd() {
		return actionAdd;
	}

	public void setActionAdd(boolean actionAdd) {
		this.actionAdd = actionAdd;
	}

	public boolean isActionDelete() {
		return actionDelete;
	}

	public void setActionDelete(boolean actionDelete) {
		this.actionDelete = actionDelete;
	}
}
