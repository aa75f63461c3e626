/*
 * Holds the identity and audit data shared by all repository objects. Each subclass says, through
 * getSessionParameterType, which session parameter type it belongs to. Identity is an integer
 * objectID plus a name. Descriptions come both as a key and as a per-locale map that starts empty
 * for every instance. All setters store what they get with no checks, so keeping owner, dates and
 * identifiers consistent is up to the callers.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.interfaces.SessionParameterType;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of every repository object: identifier, name, localised description and the audit fields
 * (owner, creation and last modification). Each concrete bean tells its session parameter type.
 */
public abstract class Bean implements Element, I18nElement {
	/** The object identifier (0 for an object not saved yet). */
	private int objectID;
	/** The unique name. */
	private String name;
	/** The key of the description texts. */
	private String descriptionKey;
	/** The description per locale. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/** The creator's name. */
	private String owner;
	/** The creation date. */
	private Date creationDate;
	/** The name of the last modifier. */
	private String lastModifier;
	/** The last modification date. */
	private Date lastModificationDate;

	/**
	 * Gets the session parameter type of this kind of object.
	 * @return the session parameter type
	 */
	public abstract SessionParameterType getSessionParameterType();

	/**
	 * Gets the object identifier.
	 * @return the object identifier
	 */
	public int getObjectID() {
		return objectID;
	}

	/**
	 * Sets the object identifier.
	 * @param objectID the object identifier
	 */
	public void setObjectID(int objectID) {
		// Stored without a check; BasicBean copies it from its source, so the reduced copy keeps
		// the same identifier.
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
	 * Gets the description per locale (never null, mutable).
	 * @return the description map
	 */
	public Map<Locale, String> getDescriptionMap() {
		// Returns the live map, so a caller's put or putAll, as BasicBean does, writes straight
		// into this bean's descriptions.
		return descriptionMap;
	}

	/**
	 * Sets the description per locale.
	 * @param descriptionMap the description map
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		// Replaces the map instance; the one created at construction is dropped, and callers still
		// holding it no longer affect this bean.
		this.descriptionMap = descriptionMap;
	}

	/**
	 * Gets the creator's name.
	 * @return the owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Sets the creator's name.
	 * @param owner the owner
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Gets the creation date.
	 * @return the creation date
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * Sets the creation date.
	 * @param creationDate the creation date
	 */
	public void setCreationDate(Date creationDate) {
		// The Date object is kept by reference, so changing it after the call also changes this
		// bean's creation date.
		this.creationDate = creationDate;
	}

	/**
	 * Gets the name of the last modifier.
	 * @return the last modifier
	 */
	public String getLastModifier() {
		return lastModifier;
	}

	/**
	 * Sets the name of the last modifier.
	 * @param lastModifier the last modifier
	 */
	public void setLastModifier(String lastModifier) {
		this.lastModifier = lastModifier;
	}

	/**
	 * Gets the last modification date.
	 * @return the last modification date
	 */
	public Date getLastModificationDate() {
		return lastModificationDate;
	}

	/**
	 * Sets the last modification date.
	 * @param lastModificationDate the last modification date
	 */
	public void setLastModificationDate(Date lastModificationDate) {
		// As with the creation date, the Date is shared with the caller, not copied.
		this.lastModificationDate = lastModificationDate;
	}
}
