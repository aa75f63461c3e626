/*
 * Full definition of an SQL function: whether it aggregates, the id of its return parameter type,
 * the parameter types it uses, and its parameter groups. The return type is held as an int id, in
 * the same form as the paramTypeId of the entries in paramTypeList. Both lists start empty and are
 * returned live.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL function: its parameter types and groups and its return type.
 */
public class BeanSQLFunctionDefinition extends BeanSQLFunction {

	private boolean agregation;
	private int returnParamTypeId;
	private List<BeanSQLFunctionParamType> paramTypeList = new ArrayList<BeanSQLFunctionParamType>();
	private List<BeanSQLFunctionParamGroup> paramGroupList = new ArrayList<BeanSQLFunctionParamGroup>();

	/**
	 * A boolean getter named with get rather than is, which matters to code that finds bean
	 * properties by name.
	 */
	public boolean getAgregation() {
		return agregation;
	}

	public void setAgregation(boolean agregation) {
		this.agregation = agregation;
	}

	public int getReturnParamTypeId() {
		return returnParamTypeId;
	}

	public void setReturnParamTypeId(int returnParamTypeId) {
		this.returnParamTypeId = returnParamTypeId;
	}

	public List<BeanSQLFunctionParamType> getParamTypeList() {
		return paramTypeList;
	}

	public void setParamTypeList(List<BeanSQLFunctionParamType> paramTypeList) {
		this.paramTypeList = paramTypeList;
	}

	public List<BeanSQLFunctionParamGroup> getParamGroupList() {
		return paramGroupList;
	}

	public void setParamGroupList(List<BeanSQLFunctionParamGroup> paramGroupList) {
		this.paramGroupList = paramGroupList;
	}
}
