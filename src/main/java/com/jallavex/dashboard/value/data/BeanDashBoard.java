/*
 * Holds the dashboard data shared by the core and definition forms: the owning entity (OID and
 * name), an integer execution mode, a page layout referenced by OID and name, and whether comments
 * are active. It reports DASHBOARD as its session parameter type and exposes the owner through
 * OwnerEntity. BeanDashBoardDefinition adds templates, filters and display settings on top.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core of a dashboard.
 */
public class BeanDashBoard extends Bean implements OwnerEntity {
	/** The owner ent OID. */
	private int ownerEntOID;
	/** The owner entity name. */
	private String ownerEntityName;
	/** The execution mode. */
	private int executionMode;
	/** The page layout oid. */
	private int pageLayoutOid;
	/** The page layout name. */
	private String pageLayoutName;
	/** The comment active. */
	private boolean commentActive;

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.DASHBOARD;
	}

	/**
	 * Gets the owner ent OID.
	 * @return the owner ent OID
	 */
	public int getOwnerEntOID() {
		return ownerEntOID;
	}

	/**
	 * Sets the owner ent OID.
	 * @param ownerEntOID the owner ent OID
	 */
	public void setOwnerEntOID(int ownerEntOID) {
		// The OID and the name are set apart, and nothing keeps them matching; both are copied
		// values, not a link to the entity.
		this.ownerEntOID = ownerEntOID;
	}

	/**
	 * Gets the owner entity name.
	 * @return the owner entity name
	 */
	public String getOwnerEntityName() {
		return ownerEntityName;
	}

	/**
	 * Sets the owner entity name.
	 * @param ownerEntityName the owner entity name
	 */
	public void setOwnerEntityName(String ownerEntityName) {
		this.ownerEntityName = ownerEntityName;
	}

	/**
	 * Gets the execution mode.
	 * @return the execution mode
	 */
	public int getExecutionMode() {
		return executionMode;
	}

	/**
	 * Sets the execution mode.
	 * @param executionMode the execution mode
	 */
	public void setExecutionMode(int executionMode) {
		// An integer code stored unchecked; its meaning is given by the code that reads it.
		this.executionMode = executionMode;
	}

	/**
	 * Gets the page layout oid.
	 * @return the page layout oid
	 */
	public int getPageLayoutOid() {
		return pageLayoutOid;
	}

	/**
	 * Sets the page layout oid.
	 * @param pageLayoutOid the page layout oid
	 */
	public void setPageLayoutOid(int pageLayoutOid) {
		// Same pairing as for the owner: the page layout's OID and name are stored separately.
		this.pageLayoutOid = pageLayoutOid;
	}

	/**
	 * Gets the page layout name.
	 * @return the page layout name
	 */
	public String getPageLayoutName() {
		return pageLayoutName;
	}

	/**
	 * Sets the page layout name.
	 * @param pageLayoutName the page layout name
	 */
	public void setPageLayoutName(String pageLayoutName) {
		this.pageLayoutName = pageLayoutName;
	}

	/**
	 * Gets the comment active.
	 * @return the comment active
	 */
	public boolean isCommentActive() {
		return commentActive;
	}

	/**
	 * Sets the comment active.
	 * @param commentActive the comment active
	 */
	public void setCommentActive(boolean commentActive) {
		this.commentActive = commentActive;
	}
}
