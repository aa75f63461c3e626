/*
 * Adds to a dashboard block the text session it shows, referenced by an integer OID and a name.
 * Both are stored as plain copies through separate setters, so keeping them consistent with the
 * text session is up to the callers.
 */
package com.jallavex.dashboard.value.data;

/**
 * A dashboard block showing a text session.
 */
public class BeanDashBoardBlockTextSession extends BeanDashBoardBlock {
	/** The text session oid. */
	private int textSessionOid;
	/** The text session name. */
	private String textSessionName;

	/**
	 * Gets the text session oid.
	 * @return the text session oid
	 */
	public int getTextSessionOid() {
		return textSessionOid;
	}

	/**
	 * Sets the text session oid.
	 * @param textSessionOid the text session oid
	 */
	public void setTextSessionOid(int textSessionOid) {
		this.textSessionOid = textSessionOid;
	}

	/**
	 * Gets the text session name.
	 * @return the text session name
	 */
	public String getTextSessionName() {
		return textSessionName;
	}

	/**
	 * Sets the text session name.
	 * @param textSessionName the text session name
	 */
	public void setTextSessionName(String textSessionName) {
		this.textSessionName = textSessionName;
	}
}
