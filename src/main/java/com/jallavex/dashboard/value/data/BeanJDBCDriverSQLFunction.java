/*
 * Pairs one SQL function, given by identifier, name and per-locale descriptions, with the
 * implementation chosen for it, given by identifier and name, and with the list of implementations
 * that may be chosen. The chosen implementation is stored apart from choiceList, so nothing keeps
 * it one of the choices. The class is Serializable, so every field value, including the
 * BeanSQLFctImpl elements, must be serializable for an instance to be written.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A SQL function as offered to a JDBC driver: the implementations to choose from and the chosen one.
 */
public class BeanJDBCDriverSQLFunction implements Serializable {
	/**
	 * Fixed version number for Java serialization. Changing it makes streams written with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** The sql function oid. */
	private int sqlFunctionOid;
	/** The sql function name. */
	private String sqlFunctionName;
	/** The description map. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/** The sql function impl oid. */
	private int sqlFunctionImplOid;
	/** The sql function impl name. */
	private String sqlFunctionImplName;
	/** The choice list. */
	private List<BeanSQLFctImpl> choiceList = new ArrayList<BeanSQLFctImpl>();

	/**
	 * Gets the sql function oid.
	 * @return the sql function oid
	 */
	public int getSqlFunctionOid() {
		return sqlFunctionOid;
	}

	/**
	 * Sets the sql function oid.
	 * @param sqlFunctionOid the sql function oid
	 */
	public void setSqlFunctionOid(int sqlFunctionOid) {
		this.sqlFunctionOid = sqlFunctionOid;
	}

	/**
	 * Gets the sql function name.
	 * @return the sql function name
	 */
	public String getSqlFunctionName() {
		return sqlFunctionName;
	}

	/**
	 * Sets the sql function name.
	 * @param sqlFunctionName the sql function name
	 */
	public void setSqlFunctionName(String sqlFunctionName) {
		this.sqlFunctionName = sqlFunctionName;
	}

	/**
	 * Gets the description map.
	 * @return the description map
	 */
	public Map<Locale, String> getDescriptionMap() {
		// The map starts empty, is keyed by Locale and is returned live, so descriptions are added
		// through this getter.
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
	 * Gets the sql function impl oid.
	 * @return the sql function impl oid
	 */
	public int getSqlFunctionImplOid() {
		// Defaults to 0 when never set, and is not checked against the identifiers in choiceList.
		return sqlFunctionImplOid;
	}

	/**
	 * Sets the sql function impl oid.
	 * @param sqlFunctionImplOid the sql function impl oid
	 */
	public void setSqlFunctionImplOid(int sqlFunctionImplOid) {
		this.sqlFunctionImplOid = sqlFunctionImplOid;
	}

	/**
	 * Gets the sql function impl name.
	 * @return the sql function impl name
	 */
	public String getSqlFunctionImplName() {
		return sqlFunctionImplName;
	}

	/**
	 * Sets the sql function impl name.
	 * @param sqlFunctionImplName the sql function impl name
	 */
	public void setSqlFunctionImplName(String sqlFunctionImplName) {
		this.sqlFunctionImplName = sqlFunctionImplName;
	}

	/**
	 * Gets the choice list.
	 * @return the choice list
	 */
	public List<BeanSQLFctImpl> getChoiceList() {
		// Returned live. The list starts empty, so a function with no choices has an empty list
		// rather than null, unless the setter was given null.
		return choiceList;
	}

	/**
	 * Sets the choice list.
	 * @param choiceList the choice list
	 */
	public void setChoiceList(List<BeanSQLFctImpl> choiceList) {
		this.choiceList = choiceList;
	}
}
