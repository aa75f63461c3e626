package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.DataType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A filter of a query: its prompt, mode (1 on an operand column) and default value.
 */
public class BeanQuerySQLFilter implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The name. */
	private String name;
	/** The sql. */
	private String sql;
	/** The table id. */
	private int tableId;
	/** The data type. */
	private DataType dataType;
	/** The description key. */
	private String descriptionKey;
	/** The description map. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/** The default value. */
	private String defaultValue;
	/** The flt mode. */
	private int fltMode;
	/** The operand. */
	private String operand;
	/** The parameter. */
	private char parameter;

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
	 * Gets the sql.
	 * @return the sql
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * Sets the sql.
	 * @param sql the sql
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * Gets the table id.
	 * @return the table id
	 */
	public int getTableId() {
		return tableId;
	}

	/**
	 * Sets the table id.
	 * @param tableId the table id
	 */
	public void setTableId(int tableId) {
		this.tableId = tableId;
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
	 * Gets the flt mode.
	 * @return the flt mode
	 */
	public int getFltMode() {
		return fltMode;
	}

	/**
	 * Sets the flt mode.
	 * @param fltMode the flt mode
	 */
	public void setFltMode(int fltMode) {
		this.fltMode = fltMode;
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
}
