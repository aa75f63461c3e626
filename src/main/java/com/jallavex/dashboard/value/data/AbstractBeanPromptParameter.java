/*
 * Extends the described bean with what a prompt needs: a default value, a parameter character, a
 * value list known both by OID and by name, and a filter switch. The fields are independent of one
 * another, and nothing here keeps the value list OID and name consistent.
 */
package com.jallavex.dashboard.value.data;

/**
 * Base of the parameters prompted to the user (report filters, dashboard filters and external
 * session parameters): default value, parameter character and the value list feeding the
 * prompt.
 */
public abstract class AbstractBeanPromptParameter extends AbstractBeanDescribed {
	/**
	 * Fixed serialization version, needed because the type is Serializable through
	 * AbstractBeanDescribed; changing it breaks the reading of instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	/** The default value. */
	private String defaultValue;
	/** The parameter. */
	private char parameter;
	/** The value list OID. */
	private int valueListOID;
	/** The value list name. */
	private String valueListName;
	/** The use filter. */
	private boolean useFilter;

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
		// The field is a primitive char, so an unset parameter reads as the char value 0 and never
		// as null.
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
	 * Gets the value list OID.
	 * @return the value list OID
	 */
	public int getValueListOID() {
		// A primitive int that stays 0 until set; setting the OID does not update the value list
		// name.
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
