/*
 * Describes one form field: its data type, per-locale descriptions and comments, a default value,
 * the ways it is shown, and flags for key, requirement and SQL insert, update and null handling.
 * The class is abstract, so only subclasses are created. Each flag is stored apart and none is
 * derived from another, so combinations such as required together with sqlNullable are kept
 * exactly as set. The nested DisplayType is its own enum and is separate from BeanDisplayType.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.DataType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A field of a form: a column value or a choice in a list.
 */
public abstract class BeanFormField implements Serializable {
	/**
	 * Fixed version for Java serialization, shared by the subclasses unless they declare their
	 * own.
	 */
	private static final long serialVersionUID = 1L;

	/** The data type. */
	private DataType dataType;
	/** The description key. */
	private String descriptionKey;
	/** The description map. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/** The comment key. */
	private String commentKey;
	/** The comment map. */
	private Map<Locale, String> commentMap = new HashMap<Locale, String>();
	/** The default value. */
	private Object defaultValue;
	/** The display type. */
	private EnumSet<DisplayType> displayType;
	/** The linkable. */
	private boolean linkable;
	/** The primary key. */
	private boolean primaryKey;
	/** The required. */
	private boolean required;
	/** The sql insert. */
	private boolean sqlInsert;
	/** The sql update. */
	private boolean sqlUpdate;
	/** The sql nullable. */
	private boolean sqlNullable;

	/**
	 * Gets the data type.
	 * @return the data type
	 */
	public DataType getDataType() {
		// Null until set; nothing here compares it with the type of the default value.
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
		// Kept beside descriptionMap; neither is filled from the other here.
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
		// Returns the live map; a locale with no entry gives null.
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
	 * Gets the comment key.
	 * @return the comment key
	 */
	public String getCommentKey() {
		// Like the description key, stored apart from its map.
		return commentKey;
	}

	/**
	 * Sets the comment key.
	 * @param commentKey the comment key
	 */
	public void setCommentKey(String commentKey) {
		this.commentKey = commentKey;
	}

	/**
	 * Gets the comment map.
	 * @return the comment map
	 */
	public Map<Locale, String> getCommentMap() {
		// Live map of comment texts per locale, empty on a new field.
		return commentMap;
	}

	/**
	 * Sets the comment map.
	 * @param commentMap the comment map
	 */
	public void setCommentMap(Map<Locale, String> commentMap) {
		this.commentMap = commentMap;
	}

	/**
	 * Gets the default value.
	 * @return the default value
	 */
	public Object getDefaultValue() {
		// Any object is accepted, so a default whose type does not match dataType passes through
		// unchanged.
		return defaultValue;
	}

	/**
	 * Sets the default value.
	 * @param defaultValue the default value
	 */
	public void setDefaultValue(Object defaultValue) {
		// Keeps the given object itself, so a later change to a mutable default also changes what
		// this field returns.
		this.defaultValue = defaultValue;
	}

	/**
	 * Gets the display type.
	 * @return the display type
	 */
	public EnumSet<DisplayType> getDisplayType() {
		// Null until set, not an empty set, so callers have to tell "never set" apart from an
		// empty EnumSet; the set returned is the stored one.
		return displayType;
	}

	/**
	 * Sets the display type.
	 * @param displayType the display type
	 */
	public void setDisplayType(EnumSet<DisplayType> displayType) {
		// Keeps the caller's EnumSet; adding UPDATABLE to it afterwards also changes this field.
		this.displayType = displayType;
	}

	/**
	 * Gets the linkable.
	 * @return the linkable
	 */
	public boolean isLinkable() {
		// False until set, and set apart from the display type.
		return linkable;
	}

	/**
	 * Sets the linkable.
	 * @param linkable the linkable
	 */
	public void setLinkable(boolean linkable) {
		this.linkable = linkable;
	}

	/**
	 * Gets the primary key.
	 * @return the primary key
	 */
	public boolean isPrimaryKey() {
		// False until set; marking a field as a key does not make it required or non-nullable.
		return primaryKey;
	}

	/**
	 * Sets the primary key.
	 * @param primaryKey the primary key
	 */
	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	/**
	 * Gets the required.
	 * @return the required
	 */
	public boolean isRequired() {
		// Independent of sqlNullable, so the two can disagree.
		return required;
	}

	/**
	 * Sets the required.
	 * @param required the required
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * Gets the sql insert.
	 * @return the sql insert
	 */
	public boolean isSqlInsert() {
		// False until set; it is separate from the form's insertAllowed flag.
		return sqlInsert;
	}

	/**
	 * Sets the sql insert.
	 * @param sqlInsert the sql insert
	 */
	public void setSqlInsert(boolean sqlInsert) {
		this.sqlInsert = sqlInsert;
	}

	/**
	 * Gets the sql update.
	 * @return the sql update
	 */
	public boolean isSqlUpdate() {
		// Separate from UPDATABLE in the display type, and either can be set without the other.
		return sqlUpdate;
	}

	/**
	 * Sets the sql update.
	 * @param sqlUpdate the sql update
	 */
	public void setSqlUpdate(boolean sqlUpdate) {
		this.sqlUpdate = sqlUpdate;
	}

	/**
	 * Gets the sql nullable.
	 * @return the sql nullable
	 */
	public boolean isSqlNullable() {
		// False until set, so a new field counts as not nullable.
		return sqlNullable;
	}

	/**
	 * Sets the sql nullable.
	 * @param sqlNullable the sql nullable
	 */
	public void setSqlNullable(boolean sqlNullable) {
		this.sqlNullable = sqlNullable;
	}

	/**
	 * How a form field is shown.
	 */
	public enum DisplayType {
		/** The field is shown. */
		VISIBLE,
		/** The field can be changed. */
		UPDATABLE
	}
}
