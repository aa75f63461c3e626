/*
 * Adds the SQL function name to the inherited owner criteria for listing SQL function
 * implementations; the setter stores the string unchanged and nothing here trims or checks it.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the SQL function implementations list.
 */
public class SqlFunctionImplFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	private String sqlFunctionName;

	/**
	 * @return the sql function name
	 */
	public String getSqlFunctionName() {
		return sqlFunctionName;
	}

	/**
	 * @param sqlFunctionName the new value
	 */
	public void setSqlFunctionName(String sqlFunctionName) {
		this.sqlFunctionName = sqlFunctionName;
	}
}
