/*
 * Keys a control by user OID and execution context OID; both are plain ints that read 0 until set.
 */
package com.jallavex.dashboard.value.data;

/**
 * Thresholds of a control customized by a user in an execution context.
 */
public class BeanTaskControlUser extends BeanTaskControl {

	private int userOid;
	private int executionContextOid;

	public int getUserOid() {
		return userOid;
	}

	public void setUserOid(int userOid) {
		this.userOid = userOid;
	}

	public int getExecutionContextOid() {
		return executionContextOid;
	}

	public void setExecutionContextOid(int executionContextOid) {
		this.executionContextOid = executionContextOid;
	}
}
