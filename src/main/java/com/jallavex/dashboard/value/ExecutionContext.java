/*
 * Holds the settings of one execution context as a mutable bean: an id, a name, description text
 * in several forms, a profile number, entity and workspace names and a default session type.
 * LoginResponse carries one of these as the user's default context, so values set through the
 * setters on one side of the exchange are read back through the getters on the other.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.interfaces.SessionType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * An execution context of the connected user.
 */
public class ExecutionContext implements I18nElement {

	private static final long serialVersionUID = 1L;

	private int objectID;
	private String name;
	private String description;
	private String descriptionKey;
	/**
	 * Starts as an empty HashMap, so getDescriptionMap() returns a usable map until
	 * setDescriptionMap stores another one, which may be null.
	 */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	private int profile;
	private String entityName;
	private String workspaceName;
	private String defaultName;
	private SessionType defaultSessionType;

	public int getObjectID() {
		return objectID;
	}

	public void setObjectID(int objectID) {
		this.objectID = objectID;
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

	public String getDescriptionKey() {
		return descriptionKey;
	}

	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	/**
	 * Returns the stored map itself, so entries the caller puts into it change this object's
	 * state.
	 */
	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}

	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}

	public int getProfile() {
		return profile;
	}

	public void setProfile(int profile) {
		this.profile = profile;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getWorkspaceName() {
		return workspaceName;
	}

	public void setWorkspaceName(String workspaceName) {
		this.workspaceName = workspaceName;
	}

	public String getDefaultName() {
		return defaultName;
	}

	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}

	public SessionType getDefaultSessionType() {
		return defaultSessionType;
	}

	public void setDefaultSessionType(SessionType defaultSessionType) {
		this.defaultSessionType = defaultSessionType;
	}
}
