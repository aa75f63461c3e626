/*
 * Core view of an SQL function. It names the function group it belongs to by OID and by name, and
 * tags itself with the SQL_FUNCTION parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core view of an SQL function.
 */
public class BeanSQLFunction extends Bean {

	private String sqlFunctionGroupName;

	private int sqlFunctionGroupOID;

	/**
	 * These accessors are spelled SQLFunctionGroupOID rather than following the field name, so
	 * bean-property lookups must use that spelling.
	 */
	public int getSQLFunctionGroupOID() {
		return sqlFunctionGroupOID;
	}

	public void setSQLFunctionGroupOID(int sqlFunctionGroupOID) {
		this.sqlFunctionGroupOID = sqlFunctionGroupOID;
	}

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.SQL_FUNCTION;
	}

	public String getSqlFunctionGroupName() {
		return sqlFunctionGroupName;
	}

	public void setSqlFunctionGroupName(String sqlFunctionGroupName) {
		this.sqlFunctionGroupName = sqlFunctionGroupName;
	}
}
