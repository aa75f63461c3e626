/*
 * Holds a named group of query fields, records the entity that owns it through OwnerEntity, and
 * reports the FIELD_GROUP session parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * A group of query fields (for example the metrics or the time axis fields).
 */
public class BeanFieldGroup extends Bean implements OwnerEntity {
	/** The owner ent OID. */
	private int ownerEntOID;
	/** The owner entity name. */
	private String ownerEntityName;

	@Override
	public SessionParameterType getSessionParameterType() {
		// Fixed answer for every field group, whatever its owner.
		return SessionParameterType.FIELD_GROUP;
	}

	/**
	 * Gets the owner ent OID.
	 * @return the owner ent OID
	 */
	public int getOwnerEntOID() {
		// 0 until set; setting it does not change ownerEntityName, so both must be set to describe
		// one owner.
		return ownerEntOID;
	}

	/**
	 * Sets the owner ent OID.
	 * @param ownerEntOID the owner ent OID
	 */
	public void setOwnerEntOID(int ownerEntOID) {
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
}
