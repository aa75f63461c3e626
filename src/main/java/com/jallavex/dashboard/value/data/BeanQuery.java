/*
 * Bean holding what every query needs: the owning entity (its OID and name), an integer query
 * kind, and the world (its OID and name). It reports QUERY as its session parameter type. The
 * accessors only store and return, so keeping each OID consistent with its name, and the kind with
 * the concrete class, is up to the callers. In the classes shown, BeanQueryDataStructure sets kind
 * 2 and BeanQueryMultiWorld sets kind 3.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core of a query: its kind (1 SQL, 2 data structure, 3 multi-world) and its world.
 */
public class BeanQuery extends Bean implements OwnerEntity {
	/** The owner ent OID. */
	private int ownerEntOID;
	/** The owner entity name. */
	private String ownerEntityName;
	/** The query type. */
	private int queryType;
	/** The world OID. */
	private int worldOID;
	/** The world name. */
	private String worldName;

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.QUERY;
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
		// Only the OID changes; the owner entity name is not looked up or updated to match.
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
	 * Gets the query type.
	 * @return the query type
	 */
	public int getQueryType() {
		return queryType;
	}

	/**
	 * Sets the query type.
	 * @param queryType the query type
	 */
	public void setQueryType(int queryType) {
		// Any int is accepted, including values outside the kinds 1 to 3 named in the class
		// comment.
		this.queryType = queryType;
	}

	/**
	 * Gets the world OID.
	 * @return the world OID
	 */
	public int getWorldOID() {
		return worldOID;
	}

	/**
	 * Sets the world OID.
	 * @param worldOID the world OID
	 */
	public void setWorldOID(int worldOID) {
		// The world name stays as it was; callers set both values together.
		this.worldOID = worldOID;
	}

	/**
	 * Gets the world name.
	 * @return the world name
	 */
	public String getWorldName() {
		return worldName;
	}

	/**
	 * Sets the world name.
	 * @param worldName the world name
	 */
	public void setWorldName(String worldName) {
		this.worldName = worldName;
	}
}
