/*
 * Adds an auto-increment flag, false until set, to the query field data inherited from
 * AbstractBeanQueryField.
 */
package com.jallavex.dashboard.value.data;

/**
 * A field of a query result, with its metadata and field group.
 */
public class BeanQuerySQLField extends AbstractBeanQueryField {
	/**
	 * A fixed version number keeps already serialized forms readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** The auto increment. */
	private boolean autoIncrement;

	/**
	 * Gets the auto increment.
	 * @return the auto increment
	 */
	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	/**
	 * Sets the auto increment.
	 * @param autoIncrement the auto increment
	 */
	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}
}
