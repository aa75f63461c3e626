/*
 * Names four databases that need their own SQL form and ties each to its JDBC driver class name,
 * which toString returns so it can be compared with a world's driver class name.
 */
package com.jallavex.dashboard.db.operator;

/**
 * Databases that need a particular SQL form (LIKE escape clause). The string form of each constant
 * is the class name of its JDBC driver, to be compared with a world's driver class name.
 */
public enum WorldType {
	MYSQL("com.mysql.jdbc.Driver"),
	ORACLE("oracle.jdbc.driver.OracleDriver"),
	DB2("com.ibm.db2.jcc.DB2Driver"),
	MICROSOFT("com.microsoft.sqlserver.jdbc.SQLServerDriver");

	private final String driverClassName;

	private WorldType(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	@Override
	public String toString() {
		return driverClassName;
	}
}
