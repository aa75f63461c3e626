/*
 * Base for beans that carry a name, a data type and localized descriptions, given either by a key
 * or by a map from locale to text. Every accessor reads or writes one field directly, and none
 * validates its input.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.DataType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the named and typed beans with a description by locale: report fields, query fields,
 * query filters and prompted parameters.
 */
public abstract class AbstractBeanDescribed implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The name. */
	private String name;
	/** The data type. */
	private DataType dataType;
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
	 * Gets the data type.
	 * @return the data type
	 */
	public DataType getDataType() {
		return dataType;
	}

	/**
	 * Sets the data type.
	 * @param dataType the data type
	 */
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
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
		// Returns the live map, not a copy, so a put by the caller changes this bean. Lookups
		// match a Locale by equality, so a language-only locale does not find an entry stored
		// under a language-and-country locale.
		return descriptionMap;
	}

	/**
	 * Sets the description map.
	 * @param descriptionMap the description map
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		// Stores the given reference as it is; passing null replaces the initial empty HashMap and
		// makes getDescriptionMap return null.
		this.descriptionMap = descriptionMap;
	}
}
