/*
 * Adds to a dashboard block the external session it shows, referenced by an integer OID and a
 * name. Both are plain stored copies set through separate setters, so callers must keep them
 * matching.
 */
package com.jallavex.dashboard.value.data;

/**
 * A dashboard block showing an external session.
 */
public class BeanDashBoardBlockExternSession extends BeanDashBoardBlock {
	/** The extern session oid. */
	private int externSessionOid;
	/** The extern session name. */
	private String externSessionName;

	/**
	 * Gets the extern session oid.
	 * @return the extern session oid
	 */
	public int getExternSessionOid() {
		return externSessionOid;
	}

	/**
	 * Sets the extern session oid.
	 * @param externSessionOid the extern session oid
	 */
	public void setExternSessionOid(int externSessionOid) {
		// Any int is accepted; 0 is the value until set.
		this.externSessionOid = externSessionOid;
	}

	/**
	 * Gets the extern session name.
	 * @return the extern session name
	 */
	public String getExternSessionName() {
		return externSessionName;
	}

	/**
	 * Sets the extern session name.
	 * @param externSessionName the extern session name
	 */
	public void setExternSessionName(String externSessionName) {
		this.externSessionName = externSessionName;
	}
}
