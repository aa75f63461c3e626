/*
 * Serializable fixed filter of a data-structure table: a field name, its DataType, an integer
 * operator and a personalised field name. The bean only stores these values. The operator's
 * integer codes are not defined here and any value is accepted.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.DataType;

/**
 * A fixed filter of a data-structure table: a field compared with a value (a personalised field
 * reference or a constant).
 */
public class BeanQueryDataStructureTableFilter implements Serializable {
	/**
	 * Fixed at 1 so Java serialization still reads streams written before compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/** The field name. */
	private String fieldName;
	/** The data type. */
	private DataType dataType;
	/** The operator. */
	private int operator;
	/** The pers field. */
	private String persField;

	/**
	 * Gets the field name.
	 * @return the field name
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Sets the field name.
	 * @param fieldName the field name
	 */
	public void setFieldName(String fieldName) {
		// A plain name, not a reference to a table field, so renaming a field does not update
		// filters that use it.
		this.fieldName = fieldName;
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
	 * Gets the operator.
	 * @return the operator
	 */
	public int getOperator() {
		return operator;
	}

	/**
	 * Sets the operator.
	 * @param operator the operator
	 */
	public void setOperator(int operator) {
		// Any int is stored; no range check happens here.
		this.operator = operator;
	}

	/**
	 * Gets the pers field.
	 * @return the pers field
	 */
	public String getPersField() {
		return persField;
	}

	/**
	 * Sets the pers field.
	 * @param persField the pers field
	 */
	public void setPersField(String persField) {
		// A string name, not a BeanPersField object; nothing in this class links it to a field
		// definition.
		this.persField = persField;
	}
}
