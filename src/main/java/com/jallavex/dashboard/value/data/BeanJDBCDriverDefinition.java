/*
 * Extends the driver core with a SQL style, given as both an identifier and a name, the identifier
 * quote string, and a list of function groups whose functions each carry their chosen
 * implementation. The group list starts empty and is returned live. Each group is a
 * BeanJDBCDriverSQLFunctionGroup, whose constructor copies a SQL function group without its
 * functions, so callers must fill each group's function list themselves.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a JDBC driver: its SQL style, identifier quote and the SQL function
 * implementations chosen for it, by function group.
 */
public class BeanJDBCDriverDefinition extends BeanJDBCDriver {
	/** The sql style OID. */
	private int sqlStyleOID;
	/** The sql style name. */
	private String sqlStyleName;
	/** The identifier quote string. */
	private String identifierQuoteString;
	/** The sql function group list. */
	private List<BeanJDBCDriverSQLFunctionGroup> sqlFunctionGroupList = new ArrayList<BeanJDBCDriverSQLFunctionGroup>();

	/**
	 * Gets the sql style OID.
	 * @return the sql style OID
	 */
	public int getSqlStyleOID() {
		// An int that defaults to 0 when never set. The style name beside it is set independently.
		return sqlStyleOID;
	}

	/**
	 * Sets the sql style OID.
	 * @param sqlStyleOID the sql style OID
	 */
	public void setSqlStyleOID(int sqlStyleOID) {
		this.sqlStyleOID = sqlStyleOID;
	}

	/**
	 * Gets the sql style name.
	 * @return the sql style name
	 */
	public String getSqlStyleName() {
		return sqlStyleName;
	}

	/**
	 * Sets the sql style name.
	 * @param sqlStyleName the sql style name
	 */
	public void setSqlStyleName(String sqlStyleName) {
		this.sqlStyleName = sqlStyleName;
	}

	/**
	 * Gets the identifier quote string.
	 * @return the identifier quote string
	 */
	public String getIdentifierQuoteString() {
		return identifierQuoteString;
	}

	/**
	 * Sets the identifier quote string.
	 * @param identifierQuoteString the identifier quote string
	 */
	public void setIdentifierQuoteString(String identifierQuoteString) {
		// Stored as given. Nothing here applies the quote to identifiers or checks that it is
		// non-null.
		this.identifierQuoteString = identifierQuoteString;
	}

	/**
	 * Gets the sql function group list.
	 * @return the sql function group list
	 */
	public List<BeanJDBCDriverSQLFunctionGroup> getSqlFunctionGroupList() {
		return sqlFunctionGroupList;
	}

	/**
	 * Sets the sql function group list.
	 * @param sqlFunctionGroupList the sql function group list
	 */
	public void setSqlFunctionGroupList(List<BeanJDBCDriverSQLFunctionGroup> sqlFunctionGroupList) {
		this.sqlFunctionGroupList = sqlFunctionGroupList;
	}
}
