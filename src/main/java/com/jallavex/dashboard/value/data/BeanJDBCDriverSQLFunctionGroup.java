/*
 * Carries one SQL function group for a driver: its identifier, name and per-locale descriptions
 * taken from a BeanSQLFunctionGroup, plus the driver-side functions, which start as an empty list.
 * The only constructor takes a group, so every instance is built from one, and its function list
 * must be filled afterwards through the getter or the setter.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A group of SQL functions as offered to a JDBC driver.
 */
public class BeanJDBCDriverSQLFunctionGroup implements Serializable {
	/**
	 * Fixed version number for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;

	/** The object ID. */
	private int objectID;
	/** The name. */
	private String name;
	/** The description map. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/** The functions of the group. */
	private List<BeanJDBCDriverSQLFunction> sqlFunctionList = new ArrayList<BeanJDBCDriverSQLFunction>();

	/**
	 * Gets the object ID.
	 * @return the object ID
	 */
	public int getObjectID() {
		return objectID;
	}

	/**
	 * Sets the object ID.
	 * @param objectID the object ID
	 */
	public void setObjectID(int objectID) {
		this.objectID = objectID;
	}

	/**
	 * Gets the name.
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the description map.
	 * @return the description map
	 */
	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}

	/**
	 * Sets the description map.
	 * @param descriptionMap the description map
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}

	/**
	 * Builds the group from a SQL function group, without its functions.
	 * @param group the SQL function group
	 */
	public BeanJDBCDriverSQLFunctionGroup(BeanSQLFunctionGroup group) {
		// A null group throws NullPointerException here, before any field is set.
		this.objectID = group.getObjectID();
		this.name = group.getName();
		// The field initialiser has already created this object's own HashMap, so the group's
		// entries are copied into it. The map reference is not shared, and later edits to the
		// group's map are not seen here.
		this.descriptionMap.putAll(group.getDescriptionMap());
	}

	/**
	 * Gets the functions of the group.
	 * @return the function list
	 */
	public List<BeanJDBCDriverSQLFunction> getSQLFunctionList() {
		return sqlFunctionList;
	}

	/**
	 * Sets the functions of the group.
	 * @param sqlFunctionList the function list
	 */
	public void setSQLFunctionList(List<BeanJDBCDriverSQLFunction> sqlFunctionList) {
		this.sqlFunctionList = sqlFunctionList;
	}
}
