/*
 * Holds one parameter of an SQL function implementation: its number, three pieces of SQL text and
 * a data position. It can be filled field by field through the setters, or in one call through
 * init.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * SQL text around one parameter of an SQL function implementation.
 */
public class BeanSQLFctImplParam implements Serializable {
	private static final long serialVersionUID = 1L;


	private int paramNum;
	private String leftString;
	private String midString;
	private String rightString;
	/**
	 * Plain int, so it reads 0 until set, like paramNum.
	 */
	private int dataPosition;

	/**
	 * Sets all five fields at once and overwrites any earlier values. It checks nothing, so null
	 * strings are stored as given, and it returns void, so calls cannot be chained.
	 */
	public void init(int paramNum, String leftString, String midString, String rightString, int dataPosition) {
		this.paramNum = paramNum;
		this.leftString = leftString;
		this.midString = midString;
		this.rightString = rightString;
		this.dataPosition = dataPosition;
	}

	public int getParamNum() {
		return paramNum;
	}

	public void setParamNum(int paramNum) {
		this.paramNum = paramNum;
	}

	public String getLeftString() {
		return leftString;
	}

	public void setLeftString(String leftString) {
		this.leftString = leftString;
	}

	public String getMidString() {
		return midString;
	}

	public void setMidString(String midString) {
		this.midString = midString;
	}

	public String getRightString() {
		return rightString;
	}

	public void setRightString(String rightString) {
		this.rightString = rightString;
	}

	public int getDataPosition() {
		return dataPosition;
	}

	public void setDataPosition(int dataPosition) {
		this.dataPosition = dataPosition;
	}
}
