/*
 * Holds the core of an entity, namely its parent entity and an active flag, on top of Bean, and
 * reports the ENTITY session parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core of an entity (a node of the organisation tree owning users and objects).
 */
public class BeanEntity extends Bean {
	/** The parent ent OID. */
	private int parentEntOID;
	/** The parent entity name. */
	private String parentEntityName;
	/** The active. */
	private boolean active;

	@Override
	public SessionParameterType getSessionParameterType() {
		// Fixed answer for every entity, including BeanEntityDefinition, which does not override
		// it.
		return SessionParameterType.ENTITY;
	}

	/**
	 * Gets the parent ent OID.
	 * @return the parent ent OID
	 */
	public int getParentEntOID() {
		// 0 until set; setting it leaves parentEntityName as it was, so the id and the name are
		// kept consistent only by the caller.
		return parentEntOID;
	}

	/**
	 * Sets the parent ent OID.
	 * @param parentEntOID the parent ent OID
	 */
	public void setParentEntOID(int parentEntOID) {
		this.parentEntOID = parentEntOID;
	}

	/**
	 * Gets the parent entity name.
	 * @return the parent entity name
	 */
	public String getParentEntityName() {
		return parentEntityName;
	}

	/**
	 * Sets the parent entity name.
	 * @param parentEntityName the parent entity name
	 */
	public void setParentEntityName(String parentEntityName) {
		this.parentEntityName = parentEntityName;
	}

	/**
	 * Gets the active.
	 * @return the active
	 */
	public boolean isActive() {
		// False until set, so a new entity counts as inactive.
		return active;
	}

	/**
	 * Sets the active.
	 * @param active the active
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
}
