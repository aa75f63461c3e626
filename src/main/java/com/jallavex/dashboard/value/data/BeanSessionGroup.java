/*
 * A node in the tree of session groups. It points to its parent by OID, boxed so that it can be
 * null, and keeps the parent's name beside it; it tags itself with the SESSION_GROUP parameter
 * type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Group of sessions, in a tree.
 */
public class BeanSessionGroup extends Bean {

	private Integer parentSessionGroupOid;
	/**
	 * Stored apart from the OID and not derived from it, so both must be set together.
	 */
	private String parentName;

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.SESSION_GROUP;
	}

	public Integer getParentSessionGroupOid() {
		return parentSessionGroupOid;
	}

	public void setParentSessionGroupOid(Integer parentSessionGroupOid) {
		this.parentSessionGroupOid = parentSessionGroupOid;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
