/*
 * Names the SQL dialect class for a data source by class name, and tags itself with the SQL_STYLE
 * parameter type. The name is stored as given, without any check.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * SQL dialect: the class that writes the SQL of a data source.
 */
public class BeanSQLStyle extends Bean {

	private String className;

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.SQL_STYLE;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
