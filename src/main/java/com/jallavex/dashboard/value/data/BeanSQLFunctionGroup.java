/*
 * Marks a group of SQL functions and adds nothing to Bean except its SQL_FUNCTION_GROUP type tag.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Group of SQL functions.
 */
public class BeanSQLFunctionGroup extends Bean {

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.SQL_FUNCTION_GROUP;
	}
}
