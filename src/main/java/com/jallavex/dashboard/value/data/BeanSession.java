/*
 * Describes a repository session: the OID it refers to, its kind, and its default session group.
 * It tags itself with the SESSION parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;

/**
 * Session (object type) of the repository.
 */
public class BeanSession extends Bean {

	/**
	 * Plain int, so it reads 0 until set.
	 */
	private int refOid;

	/** SYSTEM for the session of a parameter type (its OID is the type's id), else the document kind. */
	private SessionType type;

	/** The session group the session is placed in by default, or null. */
	private Integer sessionGroupOid;

	/**
	 * The tag is the same for every instance, whatever the type field holds.
	 */
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.SESSION;
	}

	public int getRefOid() {
		return refOid;
	}

	public void setRefOid(int refOid) {
		this.refOid = refOid;
	}

	public SessionType getType() {
		return type;
	}

	public void setType(SessionType type) {
		this.type = type;
	}

	public Integer getSessionGroupOid() {
		return sessionGroupOid;
	}

	public void setSessionGroupOid(Integer sessionGroupOid) {
		this.sessionGroupOid = sessionGroupOid;
	}
}
