/*
 * Serializable pair of a user oid and an execution context oid that tells whom a stored document
 * was computed for. Both are boxed Integers, so either may be null until set, and nothing here
 * checks them.
 */
package com.jallavex.dashboard.value.structure;

import java.io.Serializable;

/**
 * A user and the execution context a stored document was computed for.
 */
public class UserExecutionContext implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer userOID;
	private Integer execCtxOID;

	/**
	 * @return the user o i d
	 */
	public Integer getUserOID() {
		return userOID;
	}

	/**
	 * @param userOID the new value
	 */
	public void setUserOID(Integer userOID) {
		this.userOID = userOID;
	}

	/**
	 * @return the exec ctx o i d
	 */
	public Integer getExecCtxOID() {
		return execCtxOID;
	}

	/**
	 * @param execCtxOID the new value
	 */
	public void setExecCtxOID(Integer execCtxOID) {
		this.execCtxOID = execCtxOID;
	}
}
