/*
 * Holds the identity shared by panel elements: an integer identifier, a name and a locale-keyed
 * description map. Subclasses inherit these fields, and the I18nElement getters expose them.
 */
package com.jallavex.dashboard.dao.value;

import com.jallavex.dashboard.interfaces.I18nElement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the elements of the control and metric panels as a user sees them: identifier, name and
 * descriptions by locale.
 */
public abstract class AbstractDbI18nAccess implements I18nElement {
	/** Serial version. */
	private static final long serialVersionUID = 1L;
	/** The object identifier. */
	private int objectID;
	/** The name. */
	private String name;
	/** The descriptions by locale. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();

	/**
	 * Gets the object identifier.
	 * @return the object identifier
	 */
	@Override
	public int getObjectID() {
		// This is 0 until setObjectID is called, because the field is a primitive int.
		return objectID;
	}

	/**
	 * Sets the object identifier.
	 * @param objectID the object identifier
	 */
	public void setObjectID(int objectID) {
		this.objectID = objectID;
	}

	/**
	 * Gets the name.
	 * @return the name
	 */
	@Override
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
	 * Gets the descriptions by locale.
	 * @return the descriptions by locale
	 */
	@Override
	public Map<Locale, String> getDescriptionMap() {
		// Returns the live map, so callers add descriptions by putting into it. Keys match by
		// Locale.equals, so a language-only locale and a language-and-country locale are separate
		// entries.
		return descriptionMap;
	}

	/**
	 * Sets the descriptions by locale.
	 * @param descriptionMap the descriptions by locale
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		// Replaces the reference rather than copying the entries. Passing null makes
		// getDescriptionMap return null.
		this.descriptionMap = descriptionMap;
	}
}
