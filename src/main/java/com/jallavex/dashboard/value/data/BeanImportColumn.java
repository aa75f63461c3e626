/*
 * Describes one imported column: its name, its position in the sheet, and the data type, size,
 * precision and scale of the table column it feeds. It is a plain holder with no validation and
 * does not extend Bean, so it has no session parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.util.DataType;

/**
 * A column of an imported sheet and the type of the table column it fills.
 */
public class BeanImportColumn {
	/** The name. */
	private String name;
	/** The column index. */
	private int columnIndex;
	/** The datatype. */
	private DataType datatype;
	/** The field size. */
	private int fieldSize;
	/** The field precision. */
	private int fieldPrecision;
	/** The field scale. */
	private int fieldScale;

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
	 * Gets the column index.
	 * @return the column index
	 */
	public int getColumnIndex() {
		return columnIndex;
	}

	/**
	 * Sets the column index.
	 * @param columnIndex the column index
	 */
	public void setColumnIndex(int columnIndex) {
		// The index is kept as given. Nothing here checks it against the worksheet's start and end
		// columns.
		this.columnIndex = columnIndex;
	}

	/**
	 * Gets the datatype.
	 * @return the datatype
	 */
	public DataType getDatatype() {
		// May be null until set, as the field has no default.
		return datatype;
	}

	/**
	 * Sets the datatype.
	 * @param datatype the datatype
	 */
	public void setDatatype(DataType datatype) {
		this.datatype = datatype;
	}

	/**
	 * Gets the field size.
	 * @return the field size
	 */
	public int getFieldSize() {
		return fieldSize;
	}

	/**
	 * Sets the field size.
	 * @param fieldSize the field size
	 */
	public void setFieldSize(int fieldSize) {
		// Size, precision and scale are ints that default to 0 when never set. None of them is
		// checked against the chosen data type here.
		this.fieldSize = fieldSize;
	}

	/**
	 * Gets the field precision.
	 * @return the field precision
	 */
	public int getFieldPrecision() {
		return fieldPrecision;
	}

	/**
	 * Sets the field precision.
	 * @param fieldPrecision the field precision
	 */
	public void setFieldPrecision(int fieldPrecision) {
		this.fieldPrecision = fieldPrecision;
	}

	/**
	 * Gets the field scale.
	 * @return the field scale
	 */
	public int getFieldScale() {
		return fieldScale;
	}

	/**
	 * Sets the field scale.
	 * @param fieldScale the field scale
	 */
	public void setFieldScale(int fieldScale) {
		this.fieldScale = fieldScale;
	}
}
