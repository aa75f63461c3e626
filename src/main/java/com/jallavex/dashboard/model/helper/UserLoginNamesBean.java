/*
 * Pairs a local login name with an audit login name, set once in the constructor and read through
 * getters.
 */
package com.jallavex.dashboard.model.helper;

public class UserLoginNamesBean {
	
	private String localLoginName;
	private String auditLoginName;
	
	public UserLoginNamesBean(String localLoginName, String auditLoginName) {
		this.localLoginName = localLoginName;
		this.auditLoginName = auditLoginName;
	}

	public String getLocalLoginName() {
		return localLoginName;
	}

	public String getAuditLoginName() {
		return auditLoginName;
	}
	
	@Override
	public String toString() {
		// Null names print as "null", so ("a", null) gives "a null".
		return localLoginName + " " + auditLoginName;
	}

}
