/*
 * Carries one extra criterion for listing SQL functions, the function group name, on top of the
 * inherited owner criteria; it starts as null and is stored exactly as set.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the SQL functions list.
 */
public class SqlFunctionFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	private String sqlFunctionGroupName;

	/**
	 * @return the sql function group name
	 */
	public String getSqlFunctionGroupName() {
		return sqlFunctionGroupName;
	}

	/**
	 * @param sqlFunctionGroupName the new value
	 */
	public void setSqlFunctionGroupName(String sqlFunctionGroupName) {
		this.sqlFunctionGroupName = sqlFunctionGroupName;
	}
}
