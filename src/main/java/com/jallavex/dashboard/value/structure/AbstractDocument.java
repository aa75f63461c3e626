/*
 * Shared base for document types: it holds an int object id, a name, a plain description and a
 * Locale-to-text map for its translations. Subclasses add their own content and inherit these
 * getters and setters unchanged.
 */
package com.jallavex.dashboard.value.structure;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the documents: object id, name, and description with its translations.
 */
public abstract class AbstractDocument implements Document {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0 until a caller sets it.
	 */
	private int objectID;
	private String name;
	/**
	 * Kept separately from descriptionMap; nothing here picks a translation by locale.
	 */
	private String description;
	/**
	 * Starts as an empty map, but setDescriptionMap swaps in whatever reference it is given,
	 * including null, and later getters return that reference.
	 */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();

	/**
	 * @return the object i d
	 */
	public int getObjectID() {
		return objectID;
	}

	/**
	 * @param objectID the new value
	 */
	public void setObjectID(int objectID) {
		this.objectID = objectID;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the new value
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the new value
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the description map
	 */
	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}

	/**
	 * @param descriptionMap the new value
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}
}
