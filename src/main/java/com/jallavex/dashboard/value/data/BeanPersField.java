/*
 * Plain data holder for a personalised field, built on Bean, that reports itself as the PERS_FIELD
 * session parameter type. It carries an integer type, a DataType, default values of any Object
 * type, and two flags for crypted storage and raw use. Every accessor only stores or returns a
 * reference, with no checks or copies. BeanPersFieldValue extends it and copies all of these from
 * a field instance.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.util.DataType;

/**
 * A personalised field: a value given to each user or entity and usable in queries.
 */
public class BeanPersField extends Bean {
	/** The type. */
	private int type;
	/** The data type. */
	private DataType dataType;
	/** The def values. */
	private Object defValues;
	/** The store crypted. */
	private boolean storeCrypted;
	/** The raw. */
	private boolean raw;

	/**
	 * Callers that dispatch on the session parameter type see every instance of this class, and of
	 * BeanPersFieldValue, as PERS_FIELD.
	 */
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.PERS_FIELD;
	}

	/**
	 * Gets the type.
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * @param type the type
	 */
	public void setType(int type) {
		this.type = type;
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
	 * Gets the def values.
	 * @return the def values
	 */
	public Object getDefValues() {
		// The stored reference is returned as it is. A mutable default object is therefore shared
		// with anyone who reads it, including the BeanPersFieldValue built from this field.
		return defValues;
	}

	/**
	 * Sets the def values.
	 * @param defValues the def values
	 */
	public void setDefValues(Object defValues) {
		this.defValues = defValues;
	}

	/**
	 * Gets the store crypted.
	 * @return the store crypted
	 */
	public boolean isStoreCrypted() {
		return storeCrypted;
	}

	/**
	 * Sets the store crypted.
	 * @param storeCrypted the store crypted
	 */
	public void setStoreCrypted(boolean storeCrypted) {
		this.storeCrypted = storeCrypted;
	}

	/**
	 * Gets the raw.
	 * @return the raw
	 */
	public boolean isRaw() {
		return raw;
	}

	/**
	 * Sets the raw.
	 * @param raw the raw
	 */
	public void setRaw(boolean raw) {
		this.raw = raw;
	}
}
