/*
 * Core view of a style. It gives its owner entity by OID and name for OwnerEntity and the colour
 * list it uses by OID and name. It also tags itself with the STYLE parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core view of a style.
 */
public class BeanStyle extends Bean implements OwnerEntity {

	private int ownerEntOID;
	private String ownerEntityName;
	/**
	 * Plain int, so it reads 0 until set; the name beside it is stored separately and is not
	 * derived from it.
	 */
	private int colorListOid;
	private String colorListName;

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.STYLE;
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

	public int getColorListOid() {
		return colorListOid;
	}

	public void setColorListOid(int colorListOid) {
		this.colorListOid = colorListOid;
	}

	public String getColorListName() {
		return colorListName;
	}

	public void setColorListName(String colorListName) {
		this.colorListName = colorListName;
	}
}
