/*
 * Holds the value of a personalised field. It inherits all of the field's settings, and the
 * PERS_FIELD parameter type, from BeanPersField, and adds a values object and a flag for using
 * child values. The Element constructor copies the field's identity, descriptions and settings,
 * then starts the values at the field's defaults.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.Element;

/**
 * The value of a personalised field for one user or entity.
 */
public class BeanPersFieldValue extends BeanPersField {
	/** The values. */
	private Object values;
	/** The use child values. */
	private boolean useChildValues;

	/**
	 * Gets the values.
	 * @return the values
	 */
	public Object getValues() {
		return values;
	}

	/**
	 * Sets the values.
	 * @param values the values
	 */
	public void setValues(Object values) {
		this.values = values;
	}

	/**
	 * Gets the use child values.
	 * @return the use child values
	 */
	public boolean isUseChildValues() {
		return useChildValues;
	}

	/**
	 * Sets the use child values.
	 * @param useChildValues the use child values
	 */
	public void setUseChildValues(boolean useChildValues) {
		this.useChildValues = useChildValues;
	}

	/**
	 * Creates an empty value.
	 */
	public BeanPersFieldValue() {
		super();
	}

	/**
	 * Creates the value of a personalised field, set to the field's default values.
	 * @param elt the personalised field (a BeanPersField)
	 */
	public BeanPersFieldValue(Element elt) {
		// Throws ClassCastException if elt is not a BeanPersField; a null elt throws
		// NullPointerException on the first getter call.
		BeanPersField field = (BeanPersField) elt;
		setObjectID(field.getObjectID());
		setName(field.getName());
		setDescriptionKey(field.getDescriptionKey());
		// The field's description entries are added to the map this bean already holds instead of
		// replacing that map.
		getDescriptionMap().putAll(field.getDescriptionMap());
		setType(field.getType());
		setDataType(field.getDataType());
		setDefValues(field.getDefValues());
		setStoreCrypted(field.isStoreCrypted());
		setRaw(field.isRaw());
		// Values and defValues both end up as the same object as the field's defaults, so a
		// mutable default changed through one is seen through the others.
		setValues(field.getDefValues());
	}
}
