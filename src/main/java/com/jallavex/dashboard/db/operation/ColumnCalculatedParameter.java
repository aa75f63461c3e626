/*
 * Places one argument of a calculated column at a group, element and parameter position and names
 * the column that feeds it; that column may itself be calculated, so equality and hashing walk the
 * whole nested tree.
 */
package com.jallavex.dashboard.db.operation;

import java.io.Serializable;
import java.util.Objects;

/**
 * One parameter of a calculated column: its position (operand group, element in the group,
 * parameter in the element) and the column giving its value.
 */
public class ColumnCalculatedParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All three positions default to 0 and are never checked for range or duplicates here.
	 */
	private int groupNum;
	private int numInGroupNum;
	private int paramNum;
	/**
	 * Null until set; Objects.equals and Objects.hash accept a null column.
	 */
	private Column column;

	public int getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}

	public int getNumInGroupNum() {
		return numInGroupNum;
	}

	public void setNumInGroupNum(int numInGroupNum) {
		this.numInGroupNum = numInGroupNum;
	}

	public int getParamNum() {
		return paramNum;
	}

	public void setParamNum(int paramNum) {
		this.paramNum = paramNum;
	}

	public Column getColumn() {
		return column;
	}

	public void setColumn(Column column) {
		this.column = column;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		ColumnCalculatedParameter other = (ColumnCalculatedParameter) obj;
		return groupNum == other.groupNum
				&& numInGroupNum == other.numInGroupNum
				&& paramNum == other.paramNum
				&& Objects.equals(column, other.column);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), groupNum, numInGroupNum, paramNum, column);
	}
}
