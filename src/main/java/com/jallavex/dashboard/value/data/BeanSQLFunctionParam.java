/*
 * One parameter of an SQL function: its position number and the id of its parameter type. Both are
 * plain ints that read 0 until set.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * Parameter of an SQL function.
 */
public class BeanSQLFunctionParam implements Serializable {
	private static final long serialVersionUID = 1L;


	private int paramNum;
	private int paramTypeId;

	public int getParamNum() {
		return paramNum;
	}

	public void setParamNum(int paramNum) {
		this.paramNum = paramNum;
	}

	public int getParamTypeId() {
		return paramTypeId;
	}

	public void setParamTypeId(int paramTypeId) {
		this.paramTypeId = paramTypeId;
	}
}
