package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.DataType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A parameter of an external session, passed on its URL and prompted like a filter.
 */
public class BeanExtSessionParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The name. */
	private String name;
	/** The data type. */
	private DataType dataType;
	/** The description key. */
	private String descriptionKey;
	/** The description map. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/** The default value. */
	private String defaultValue;
	/** The parameter. */
	private char parameter;
	/** The linkable. */
	private boolean linkable;
	/** The mandatory. */
	private boolean mandatory;
	/** The use filter. */
	private boolean useFilter;
	/** The value list OID. */
	private int valueListOID;
	/** The value list name. */
	private String valueListName;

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
	 * Gets the default value.
	 * @return the default value
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Sets the default value.
	 * @param defaultValue the default value
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Gets the parameter.
	 * @return the parameter
	 */
	public char getParameter() {
		return parameter;
	}

	/**
	 * Sets the parameter.
	 * @param parameter the parameter
	 */
	public void setParameter(char parameter) {
		this.parameter = parameter;
	}

	/**
	 * Gets the linkable.
	 * @return the linkable
	 */
	public boolean getLinkable() {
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
	 * Gets the mandatory.
	 * @return the mandatory
	 */
	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * Sets the mandatory.
	 * @param mandatory the mandatory
	 */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	/**
	 * Gets the use filter.
	 * @return the use filter
	 */
	public boolean isUseFilter() {
		return useFilter;
	}

	/**
	 * Sets the use filter.
	 * @param useFilter the use filter
	 */
	public void setUseFilter(boolean useFilter) {
		this.useFilter = useFilter;
	}

	/**
	 * Gets the value list OID.
	 * @return the value list OID
	 */
	public int getValueListOID() {
		return valueListOID;
	}

	/**
	 * Sets the value list OID.
	 * @param valueListOID the value list OID
	 */
	public void setValueListOID(int valueListOID) {
		this.valueListOID = valueListOID;
	}

	/**
	 * Gets the value list name.
	 * @return the value list name
	 */
	public String getValueListName() {
		return valueListName;
	}

	/**
	 * Sets the value list name.
	 * @param valueListName the value list name
	 */
	public void setValueListName(String valueListName) {
		this.valueListName = valueListName;
	}
}
