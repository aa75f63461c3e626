/*
 * Holds what a query filter needs: an SQL fragment, a table id, a default value kept as text, a
 * mode, an operand and a one-character parameter. The description comes from
 * AbstractBeanDescribed. Every setter stores its value as given, with no check against the others.
 */
package com.jallavex.dashboard.value.data;

/**
 * A filter of a query: its prompt, mode (1 on an operand column) and default value.
 */
public class BeanQuerySQLFilter extends AbstractBeanDescribed {
	private static final long serialVersionUID = 1L;

	/** The sql. */
	private String sql;
	/** The table id. */
	private int tableId;
	/** The default value. */
	private String defaultValue;
	/** The flt mode. */
	private int fltMode;
	/** The operand. */
	private String operand;
	/** The parameter. */
	private char parameter;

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
		// Stays 0 until set.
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
		// The default is kept as a String whatever the type of the filtered value.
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
		// Any int is accepted; no range check is made here.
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
		// Stored independently of the mode, so setting one does not adjust the other.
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
