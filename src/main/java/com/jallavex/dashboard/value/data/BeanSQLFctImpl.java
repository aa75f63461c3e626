/*
 * Links an SQL function implementation to its SQL function by OID and name. It tags itself with
 * the SQL_FUNCTION_IMPL parameter type so generic Bean code can tell it apart.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core view of the implementation of an SQL function for a JDBC driver.
 */
public class BeanSQLFctImpl extends Bean {

	private int sqlFunctionOID;
	private String sqlFunctionName;

	/**
	 * Fixed type tag; BeanSQLFctImplDefinition inherits it unchanged.
	 */
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.SQL_FUNCTION_IMPL;
	}

	public int getSqlFunctionOID() {
		return sqlFunctionOID;
	}

	public void setSqlFunctionOID(int sqlFunctionOID) {
		this.sqlFunctionOID = sqlFunctionOID;
	}

	public String getSqlFunctionName() {
		return sqlFunctionName;
	}

	public void setSqlFunctionName(String sqlFunctionName) {
		this.sqlFunctionName = sqlFunctionName;
	}
}
