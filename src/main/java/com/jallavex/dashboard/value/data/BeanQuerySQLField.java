package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.DataType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A field of a query result, with its metadata and field group.
 */
public class BeanQuerySQLField implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The name. */
	private String name;
	/** The sql field. */
	private String sqlField;
	/** The description key. */
	private String descriptionKey;
	/** The description map. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/** The data type. */
	private DataType dataType;
	/** The size. */
	private int size;
	/** The digits. */
	private int digits;
	/** The nullable. */
	private boolean nullable;
	/** The auto increment. */
	private boolean autoIncrement;
	/** The active. */
	private boolean active;
	/** The fld grp oid. */
	private int fldGrpOid;
	/** The field group name. */
	private String fieldGroupName;

	/**
	 * Gets the name.
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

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
		this.sqlField = sqlField;
	}

	/**
	 * Gets the description key.
	 * @return the description key
	 */
	public String getDescriptionKey() {
		return descriptionKey;
	}

	/**
	 * Sets the description key.
	 * @param descriptionKey the description key
	 */
	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	/**
	 * Gets the description map.
	 * @return the description map
	 */
	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}

	/**
	 * Sets the description map.
	 * @param descriptionMap the description map
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}

	/**
	 * Gets the data type.
	 * @return the data type
	 */
	public DataType getDataType() {
		return dataType;
	}

	/**
	 * Sets the data type.
	 * @param dataType the data type
	 */
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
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
	 * Gets the auto increment.
	 * @return the auto increment
	 */
	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	/**
	 * Sets the auto increment.
	 * @param autoIncrement the auto increment
	 */
	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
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
