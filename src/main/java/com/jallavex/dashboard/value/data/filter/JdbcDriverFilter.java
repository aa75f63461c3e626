/*
 * JDBC driver list criteria that add two SQL function names to the inherited owner entity and text
 * criteria.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the JDBC drivers list.
 */
public class JdbcDriverFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are plain strings, null until set. No link is enforced between the function name
	 * and its implementation name.
	 */
	private String sqlFunctionImplName;

	private String sqlFunctionName;

	/**
	 * @return the sql function impl name
	 */
	public String getSqlFunctionImplName() {
		return sqlFunctionImplName;
	}

	/**
	 * @param sqlFunctionImplName the new value
	 */
	public void setSqlFunctionImplName(String sqlFunctionImplName) {
		this.sqlFunctionImplName = sqlFunctionImplName;
	}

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
