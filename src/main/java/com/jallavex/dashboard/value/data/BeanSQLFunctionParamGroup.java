/*
 * A numbered group of SQL function parameters. The parameter list starts empty, keeps its order
 * and is returned live, so edits made through the getter change the group.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Group of parameters of an SQL function.
 */
public class BeanSQLFunctionParamGroup implements Serializable {
	private static final long serialVersionUID = 1L;


	private int groupNum;
	private List<BeanSQLFunctionParam> paramList = new ArrayList<BeanSQLFunctionParam>();

	public int getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}

	public List<BeanSQLFunctionParam> getParamList() {
		return paramList;
	}

	public void setParamList(List<BeanSQLFunctionParam> paramList) {
		this.paramList = paramList;
	}
}
