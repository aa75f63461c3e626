package com.jallavex.dashboard.value.data;

/**
 * Parameter of an SQL function.
 */
public class BeanSQLFunctionParam {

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
