/*
 * Holds one named parameter with a string value, a boolean flag, a description key and a
 * description map keyed by Locale. Every field is only stored and returned; picking a description
 * for a Locale is up to whoever reads the map, and a Locale with no entry simply has none.
 */
package com.jallavex.dashboard.value.data;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A parameter of a message provider; the ones flagged as parameters get their value in each
 * message type.
 */
public class BeanMessageProvParam implements java.io.Serializable {
	/** The name. */
	private String name;
	/** The value. */
	private String value;
	/** The param. */
	private boolean param;
	/** The description key. */
	private String descriptionKey;
	/** The description map. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();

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
	 * Gets the value.
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 * @param value the value
	 */
	public void setValue(String value) {
		// The value may be null or empty and stays a String; no conversion to another type happens
		// here.
		this.value = value;
	}

	/**
	 * Gets the param.
	 * @return the param
	 */
	public boolean getParam() {
		// The flag defaults to false, so a parameter counts as unflagged until setParam(true) is
		// called.
		return param;
	}

	/**
	 * Sets the param.
	 * @param param the param
	 */
	public void setParam(boolean param) {
		this.param = param;
	}

	/**
	 * Gets the description key.
	 * @return the description key
	 */
	public String getDescriptionKey() {
		return descriptionKey;
	}

	/**
	 * Sets the description key.
	 * @param descriptionKey the description key
	 */
	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	/**
	 * Gets the description map.
	 * @return the description map
	 */
	public Map<Locale, String> getDescriptionMap() {
		// Returns the live map; entries put through it are stored in this parameter.
		return descriptionMap;
	}

	/**
	 * Sets the description map.
	 * @param descriptionMap the description map
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}
}
