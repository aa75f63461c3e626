/*
 * Holds the core of a form, namely the entity that owns it and the query it edits, each as an oid
 * and a name. It reports the FORM session parameter type, and BeanFormDefinition inherits that
 * answer.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core of a form (an editor of the rows of a data-structure query table).
 */
public class BeanForm extends Bean implements OwnerEntity {
	/** The owner ent OID. */
	private int ownerEntOID;
	/** The owner entity name. */
	private String ownerEntityName;
	/** The query OID. */
	private int queryOID;
	/** The query name. */
	private String queryName;

	@Override
	public SessionParameterType getSessionParameterType() {
		// Fixed answer for every form, including BeanFormDefinition.
		return SessionParameterType.FORM;
	}

	/**
	 * Gets the owner ent OID.
	 * @return the owner ent OID
	 */
	public int getOwnerEntOID() {
		// 0 until set, and separate from ownerEntityName.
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

	/**
	 * Gets the query OID.
	 * @return the query OID
	 */
	public int getQueryOID() {
		// 0 until set; the query oid and queryName are set separately, so the caller keeps them
		// matched.
		return queryOID;
	}

	/**
	 * Sets the query OID.
	 * @param queryOID the query OID
	 */
	public void setQueryOID(int queryOID) {
		this.queryOID = queryOID;
	}

	/**
	 * Gets the query name.
	 * @return the query name
	 */
	public String getQueryName() {
		return queryName;
	}

	/**
	 * Sets the query name.
	 * @param queryName the query name
	 */
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
}
