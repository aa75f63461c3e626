/*
 * Serializable description of one field: its name, description, SQL field text, group name, data
 * type and date truncation, a JDBC type code, size and digits, and flags for autoincrement,
 * insertable, updatable, nullable and selected. It is a plain holder: values go in and come out
 * unchanged, with no validation or derivation between them. Two type notions are kept side by
 * side, the application's DataType and the int JDBC code, and nothing here keeps them consistent.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.DateTruncation;

/**
 * Field of a data structure read from a database or a data dictionary.
 */
public class DSField implements Serializable {
	private static final long serialVersionUID = 1L;


	private String name;
	private String description;
	private String sqlField;
	private String fieldGroupName;
	/**
	 * Null until set, as is dateTruncation below.
	 */
	private DataType dataType;
	private DateTruncation dateTruncation;
	/**
	 * A plain int with no check; it, size and digits all start at 0.
	 */
	private int jdbcDataType;
	private int size;
	private int digits;
	/**
	 * All five flags start false, so a newly built field reports not nullable and not selected
	 * until told otherwise.
	 */
	private boolean autoincrement;
	private boolean insertable;
	private boolean updatable;
	private boolean nullable;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSqlField() {
		return sqlField;
	}

	public void setSqlField(String sqlField) {
		this.sqlField = sqlField;
	}

	public String getFieldGroupName() {
		return fieldGroupName;
	}

	public void setFieldGroupName(String fieldGroupName) {
		this.fieldGroupName = fieldGroupName;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public DateTruncation getDateTruncation() {
		return dateTruncation;
	}

	public void setDateTruncation(DateTruncation dateTruncation) {
		this.dateTruncation = dateTruncation;
	}

	public int getJdbcDataType() {
		return jdbcDataType;
	}

	public void setJdbcDataType(int jdbcDataType) {
		this.jdbcDataType = jdbcDataType;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getDigits() {
		return digits;
	}

	public void setDigits(int digits) {
		this.digits = digits;
	}

	public boolean isAutoincrement() {
		return autoincrement;
	}

	public void setAutoincrement(boolean autoincrement) {
		this.autoincrement = autoincrement;
	}

	public boolean isInsertable() {
		return insertable;
	}

	public void setInsertable(boolean insertable) {
		this.insertable = insertable;
	}

	public boolean isUpdatable() {
		return updatable;
	}

	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
