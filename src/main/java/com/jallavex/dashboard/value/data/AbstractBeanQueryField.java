/*
 * Adds to the described bean the SQL details of a query field: its SQL expression, size, digits,
 * nullability, active flag and field group. Each field is set on its own, so a new instance
 * reports size and digits 0, and nullable and active false, until they are set.
 */
package com.jallavex.dashboard.value.data;

/**
 * Base of the fields of a query (SQL query fields and data structure table fields): SQL
 * expression, size, and field group.
 */
public abstract class AbstractBeanQueryField extends AbstractBeanDescribed {
	/**
	 * Fixed serialization version, required because AbstractBeanDescribed is Serializable;
	 * changing it breaks instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	/** The sql field. */
	private String sqlField;
	/** The size. */
	private int size;
	/** The digits. */
	private int digits;
	/** The nullable. */
	private boolean nullable;
	/** The active. */
	private boolean active;
	/** The fld grp oid. */
	private int fldGrpOid;
	/** The field group name. */
	private String fieldGroupName;

	/**
	 * Gets the sql field.
	 * @return the sql field
	 */
	public String getSqlField() {
		return sqlField;
	}

	/**
	 * Sets the sql field.
	 * @param sqlField the sql field
	 */
	public void setSqlField(String sqlField) {
		// The SQL text is stored as given, with no parsing or escaping here.
		this.sqlField = sqlField;
	}

	/**
	 * Gets the size.
	 * @return the size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Sets the size.
	 * @param size the size
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Gets the digits.
	 * @return the digits
	 */
	public int getDigits() {
		return digits;
	}

	/**
	 * Sets the digits.
	 * @param digits the digits
	 */
	public void setDigits(int digits) {
		// No relation to the size is checked, so digits larger than the size are kept as set.
		this.digits = digits;
	}

	/**
	 * Gets the nullable.
	 * @return the nullable
	 */
	public boolean isNullable() {
		return nullable;
	}

	/**
	 * Sets the nullable.
	 * @param nullable the nullable
	 */
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	/**
	 * Gets the active.
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the active.
	 * @param active the active
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Gets the fld grp oid.
	 * @return the fld grp oid
	 */
	public int getFldGrpOid() {
		return fldGrpOid;
	}

	/**
	 * Sets the fld grp oid.
	 * @param fldGrpOid the fld grp oid
	 */
	public void setFldGrpOid(int fldGrpOid) {
		// The OID is independent of fieldGroupName: setting it does not refresh the name, so
		// callers must set both to keep them matching.
		this.fldGrpOid = fldGrpOid;
	}

	/**
	 * Gets the field group name.
	 * @return the field group name
	 */
	public String getFieldGroupName() {
		return fieldGroupName;
	}

	/**
	 * Sets the field group name.
	 * @param fieldGroupName the field group name
	 */
	public void setFieldGroupName(String fieldGroupName) {
		this.fieldGroupName = fieldGroupName;
	}
}
