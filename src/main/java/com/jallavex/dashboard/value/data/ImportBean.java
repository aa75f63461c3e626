/*
 * Describes one object found in an import file: its name, description, session description,
 * parameter type, two version strings, the chosen action and a default action. It is not
 * Serializable, and all fields, including both actions, are null until set.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Object read from an XML import file, with the action to take on it.
 */
public class ImportBean {

	private String name;
	private String description;
	private String sessionDescription;
	private SessionParameterType sessionParameterType;
	/**
	 * Two version strings are kept side by side, versionXml and versionBd, so a caller can compare
	 * them; nothing here does the comparison.
	 */
	private String versionXml;
	private String versionBd;
	private Action action;
	/**
	 * Kept apart from action; nothing in this class copies one into the other, so callers must set
	 * both.
	 */
	private Action defaultAction;

	/** Action taken on an imported object. */
	public enum Action {
		NONE,
		ADD,
		DELETE
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSessionDescription() {
		return sessionDescription;
	}

	public void setSessionDescription(String sessionDescription) {
		this.sessionDescription = sessionDescription;
	}

	public SessionParameterType getSessionParameterType() {
		return sessionParameterType;
	}

	public void setSessionParameterType(SessionParameterType sessionParameterType) {
		this.sessionParameterType = sessionParameterType;
	}

	public String getVersionXml() {
		return versionXml;
	}

	public void setVersionXml(String versionXml) {
		this.versionXml = versionXml;
	}

	public String getVersionBd() {
		return versionBd;
	}

	public void setVersionBd(String versionBd) {
		this.versionBd = versionBd;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public Action getDefaultAction() {
		return defaultAction;
	}

	public void setDefaultAction(Action defaultAction) {
		this.defaultAction = defaultAction;
	}
}
