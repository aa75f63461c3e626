package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.DataType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A filter of a report: its prompt, default value and the value list feeding it.
 */
public abstract class AbstractBeanReportFilter implements Serializable {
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
	/** The mode. */
	private int mode;
	/** The operand. */
	private String operand;
	/** The parameter. */
	private char parameter;
	/** The prompt type. */
	private int promptType;
	/** The value list OID. */
	private int valueListOID;
	/** The value list name. */
	private String valueListName;
	/** The use filter. */
	private boolean useFilter;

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
	 * Gets the mode.
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Sets the mode.
	 * @param mode the mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Gets the operand.
	 * @return the operand
	 */
	public String getOperand() {
		return operand;
	}

	/**
	 * Sets the operand.
	 * @param operand the operand
	 */
	public void setOperand(String operand) {
		this.operand = operand;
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
	 * Gets the prompt type.
	 * @return the prompt type
	 */
	public int getPromptType() {
		return promptType;
	}

	/**
	 * Sets the prompt type.
	 * @param promptType the prompt type
	 */
	public void setPromptType(int promptType) {
		this.promptType = promptType;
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
}
