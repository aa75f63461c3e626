/*
 * Mutable description of one field: an id, a name and description, a DataType and the measures
 * that go with it, plus flags for nullability, auto increment, key and criteria use. The typed
 * constructors all chain to the four-argument one and then set only the measures suited to that
 * kind of type. A character field gets a size, a numeric one gets a precision and scale, and unset
 * measures stay 0.
 */
package com.jallavex.dashboard.value.util;

import java.io.Serializable;

/**
 * Description of a field of a result or of an imported table: name, type, size and flags.
 */
public class FieldMetaData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int objectID;
	private String name;
	private String description;
	private DataType dataType;
	/**
	 * Meaningful for character types; 0 means no size was given.
	 */
	private int fieldSize;
	/**
	 * Precision and scale describe numeric types: for a column of 10 digits with 2 after the
	 * point, precision is 10 and scale is 2.
	 */
	private int fieldPrecision;
	private int fieldScale;
	/**
	 * Starts true, unlike the other flags, which start false, so a field counts as nullable until
	 * setNullable(false) is called.
	 */
	private boolean nullable = true;
	private boolean autoIncrement;
	private boolean key;
	private boolean criteriaField;

	/**
	 * Creates an empty description.
	 */
	public FieldMetaData() {
	}

	/**
	 * @param objectID the id
	 * @param name the name
	 * @param description the description
	 * @param dataType the type
	 */
	public FieldMetaData(int objectID, String name, String description, DataType dataType) {
		// Only the four identifying values are set; every measure stays 0 and the flags keep their
		// defaults.
		this.objectID = objectID;
		this.name = name;
		this.description = description;
		this.dataType = dataType;
	}

	/**
	 * @param objectID the id
	 * @param name the name
	 * @param description the description
	 * @param dataType the type
	 * @param fieldSize the size of a character field
	 */
	public FieldMetaData(int objectID, String name, String description, DataType dataType, int fieldSize) {
		// Delegates first so identity and type are set, then adds the size; precision and scale
		// stay 0.
		this(objectID, name, description, dataType);
		this.fieldSize = fieldSize;
	}

	/**
	 * @param objectID the id
	 * @param name the name
	 * @param description the description
	 * @param dataType the type
	 * @param fieldPrecision the precision of a numeric field
	 * @param fieldScale the scale of a numeric field
	 */
	public FieldMetaData(int objectID, String name, String description, DataType dataType, int fieldPrecision,
			int fieldScale) {
		// Same chain as the sized constructor, but size stays 0. Both overloads take ints, so
		// precision and scale are told apart from size only by the number of arguments.
		this(objectID, name, description, dataType);
		this.fieldPrecision = fieldPrecision;
		this.fieldScale = fieldScale;
	}

	/**
	 * @return the object i d
	 */
	public int getObjectID() {
		return objectID;
	}

	/**
	 * @param objectID the new value
	 */
	public void setObjectID(int objectID) {
		this.objectID = objectID;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the new value
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the new value
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the data type
	 */
	public DataType getDataType() {
		return dataType;
	}

	/**
	 * @param dataType the new value
	 */
	public void setDataType(DataType dataType) {
		// Changing the type does not reset size, precision or scale, so measures from the old type
		// remain.
		this.dataType = dataType;
	}

	/**
	 * @return the field size
	 */
	public int getFieldSize() {
		return fieldSize;
	}

	/**
	 * @param fieldSize the new value
	 */
	public void setFieldSize(int fieldSize) {
		this.fieldSize = fieldSize;
	}

	/**
	 * @return the field precision
	 */
	public int getFieldPrecision() {
		return fieldPrecision;
	}

	/**
	 * @param fieldPrecision the new value
	 */
	public void setFieldPrecision(int fieldPrecision) {
		this.fieldPrecision = fieldPrecision;
	}

	/**
	 * @return the field scale
	 */
	public int getFieldScale() {
		return fieldScale;
	}

	/**
	 * @param fieldScale the new value
	 */
	public void setFieldScale(int fieldScale) {
		this.fieldScale = fieldScale;
	}

	/**
	 * @return the nullable
	 */
	public boolean isNullable() {
		return nullable;
	}

	/**
	 * @param nullable the new value
	 */
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	/**
	 * @return the auto increment
	 */
	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	/**
	 * @param autoIncrement the new value
	 */
	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	/**
	 * @return the key
	 */
	public boolean isKey() {
		return key;
	}

	/**
	 * @param key the new value
	 */
	public void setKey(boolean key) {
		this.key = key;
	}

	/**
	 * @return the criteria field
	 */
	public boolean isCriteriaField() {
		return criteriaField;
	}

	/**
	 * @param criteriaField the new value
	 */
	public void setCriteriaField(boolean criteriaField) {
		this.criteriaField = criteriaField;
	}
}
