/*
 * Carries the parameters of an export call. The Action picks the operation, and the other fields
 * supply what it works on: the sessions or beans to export, the dependency flag and level, and
 * version and date criteria, each with its own operator text. Every field is plain state with no
 * checks, so which fields must be filled for each Action is decided by the code that reads the
 * request.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.data.ExportBean;

import java.util.Date;
import java.util.List;

/**
 * Request of the XML export of repository objects.
 */
public class ExportParamRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		COMMAND_FILE,
		CREATE_ZIP,
		EXPORT_PDF_DOC,
		LIST_SESSION,
		LOAD_FILE,
		XML_DEPENDENCIES,
		XML_LIST_BEAN,
		XML_LIST_BEAN_WILDCARDS,
		XML_SORT_LIST
	}

	private Action action;
	private List<SessionParameterType> sessionList;
	private List<ExportBean> exportList;
	private boolean dependencies;
	/**
	 * An int, so it reads 0 until set, while the reference fields around it read null.
	 */
	private int leveldep;
	private String version;
	/**
	 * A separate String with no link to version in this class, so setting one never changes the
	 * other; the same holds for dateOp and dateModification.
	 */
	private String versionOp;
	private Date dateModification;
	private String dateOp;

	@Override
	public int getType() {
		// Fixed code 19 identifies this request class and differs from the code of every other
		// request type shown.
		return 19;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public List<SessionParameterType> getSessionList() {
		return sessionList;
	}

	public void setSessionList(List<SessionParameterType> sessionList) {
		this.sessionList = sessionList;
	}

	public List<ExportBean> getExportList() {
		return exportList;
	}

	public void setExportList(List<ExportBean> exportList) {
		this.exportList = exportList;
	}

	public boolean isDependencies() {
		return dependencies;
	}

	public void setDependencies(boolean dependencies) {
		this.dependencies = dependencies;
	}

	public int getLeveldep() {
		return leveldep;
	}

	public void setLeveldep(int leveldep) {
		this.leveldep = leveldep;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersionOp() {
		return versionOp;
	}

	public void setVersionOp(String versionOp) {
		this.versionOp = versionOp;
	}

	public Date getDateModification() {
		return dateModification;
	}

	public void setDateModification(Date dateModification) {
		this.dateModification = dateModification;
	}

	public String getDateOp() {
		return dateOp;
	}

	public void setDateOp(String dateOp) {
		this.dateOp = dateOp;
	}
}
