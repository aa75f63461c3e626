/*
 * Adds to the implementation view the SQL text placed before and after the whole call and an
 * ordered list of parameter groups. Each group carries its own surrounding text and its
 * parameters.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of an SQL function: the SQL text around each parameter group.
 */
public class BeanSQLFctImplDefinition extends BeanSQLFctImpl {

	private String leftString;
	private String rightString;
	/**
	 * Starts empty, keeps insertion order and is returned live, so edits through the getter change
	 * this definition.
	 */
	private List<BeanSQLFctImplParamGroup> paramGroupList = new ArrayList<BeanSQLFctImplParamGroup>();

	public String getLeftString() {
		return leftString;
	}

	public void setLeftString(String leftString) {
		this.leftString = leftString;
	}

	public String getRightString() {
		return rightString;
	}

	public void setRightString(String rightString) {
		this.rightString = rightString;
	}

	public List<BeanSQLFctImplParamGroup> getParamGroupList() {
		return paramGroupList;
	}

	public void setParamGroupList(List<BeanSQLFctImplParamGroup> paramGroupList) {
		this.paramGroupList = paramGroupList;
	}
}
