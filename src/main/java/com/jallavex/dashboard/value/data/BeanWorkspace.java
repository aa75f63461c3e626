/*
 * Adds the owning entity's OID and name to the common Bean fields and identifies the object as a
 * workspace.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core view of a workspace.
 */
public class BeanWorkspace extends Bean implements OwnerEntity {

	private int ownerEntOID;
	private String ownerEntityName;

	/**
	 * Returns a fixed constant, so every instance, and every subclass that does not override this,
	 * reports WORKSPACE.
	 */
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.WORKSPACE;
	}

	public int getOwnerEntOID() {
		return ownerEntOID;
	}

	public void setOwnerEntOID(int ownerEntOID) {
		this.ownerEntOID = ownerEntOID;
	}

	public String getOwnerEntityName() {
		return ownerEntityName;
	}

	public void setOwnerEntityName(String ownerEntityName) {
		this.ownerEntityName = ownerEntityName;
	}
}
