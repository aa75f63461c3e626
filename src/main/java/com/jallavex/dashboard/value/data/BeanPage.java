/*
 * A page size given as width and height floats in a length unit that is held twice, by OID and by
 * name. The two unit fields have separate setters and neither updates the other, so whoever fills
 * the bean must set both. The bean reports PAGE as its session parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * A page size, in a length unit.
 */
public class BeanPage extends Bean {
	/** The width. */
	private float width;
	/** The height. */
	private float height;
	/** The length unit OID. */
	private int lengthUnitOID;
	/** The length unit name. */
	private String lengthUnitName;

	/**
	 * Reports PAGE so that code handling Bean subclasses can tell a page size apart from other
	 * kinds, such as a page layout.
	 */
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.PAGE;
	}

	/**
	 * Gets the width.
	 * @return the width
	 */
	public float getWidth() {
		return width;
	}

	/**
	 * Sets the width.
	 * @param width the width
	 */
	public void setWidth(float width) {
		// Width and height are unchecked floats; a zero or negative value is stored and returned
		// as given.
		this.width = width;
	}

	/**
	 * Gets the height.
	 * @return the height
	 */
	public float getHeight() {
		return height;
	}

	/**
	 * Sets the height.
	 * @param height the height
	 */
	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * Gets the length unit OID.
	 * @return the length unit OID
	 */
	public int getLengthUnitOID() {
		return lengthUnitOID;
	}

	/**
	 * Sets the length unit OID.
	 * @param lengthUnitOID the length unit OID
	 */
	public void setLengthUnitOID(int lengthUnitOID) {
		// Only the OID changes here; lengthUnitName keeps its old value until setLengthUnitName is
		// also called.
		this.lengthUnitOID = lengthUnitOID;
	}

	/**
	 * Gets the length unit name.
	 * @return the length unit name
	 */
	public String getLengthUnitName() {
		return lengthUnitName;
	}

	/**
	 * Sets the length unit name.
	 * @param lengthUnitName the length unit name
	 */
	public void setLengthUnitName(String lengthUnitName) {
		this.lengthUnitName = lengthUnitName;
	}
}
