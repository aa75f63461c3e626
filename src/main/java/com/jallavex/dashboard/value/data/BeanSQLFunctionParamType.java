/*
 * Links a parameter type id to its DataType. This lets an id held on a parameter, or as a
 * function's return type, be resolved to a data type. The data type stays null until set.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.DataType;

/**
 * Parameter type of an SQL function, with its data type.
 */
public class BeanSQLFunctionParamType implements Serializable {
	private static final long serialVersionUID = 1L;


	private int paramTypeId;
	private DataType datatype;

	public int getParamTypeId() {
		return paramTypeId;
	}

	public void setParamTypeId(int paramTypeId) {
		this.paramTypeId = paramTypeId;
	}

	public DataType getDatatype() {
		return datatype;
	}

	public void setDatatype(DataType datatype) {
		this.datatype = datatype;
	}
}
