/*
 * Serializable description of one workspace session: an object id and name, localized
 * descriptions, its session type and parameter type, an access level and a sort order. Everything
 * is stored and returned as given.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Session (object) of a workspace with its access level.
 */
public class BeanWorkspaceSession implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private int objectID;
	private String name;
	/**
	 * Keyed by Locale in a HashMap, so a lookup matches only an equal Locale; a description stored
	 * under a language-only Locale is not found under the same language with a country.
	 */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/**
	 * Both enum-typed references are null until set.
	 */
	private SessionType type;
	private SessionParameterType paramType;
	private int accessLevel;
	/**
	 * Plain ints default to 0, so a session never given a level or an order reports 0 for both.
	 */
	private int sortOrder;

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

	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}

	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}

	public SessionType getType() {
		return type;
	}

	public void setType(SessionType type) {
		this.type = type;
	}

	public SessionParameterType getParamType() {
		return paramType;
	}

	public void setParamType(SessionParameterType paramType) {
		this.paramType = paramType;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
