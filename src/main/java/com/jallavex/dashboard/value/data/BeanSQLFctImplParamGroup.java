/*
 * Describes one parameter group of an SQL function implementation. It holds the group number, a
 * parameter count, a position tied to the previous group, the text before and after the group, and
 * the group's parameters as BeanSQLFctImplParam entries. All values are plain state with no
 * derived fields.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL text of a parameter group of an SQL function implementation.
 */
public class BeanSQLFctImplParamGroup implements Serializable {
	private static final long serialVersionUID = 1L;


	private int groupNum;
	/**
	 * Stored on its own and never computed from paramList, so any agreement between this count and
	 * the list size depends on whoever fills the bean.
	 */
	private int nbParam;
	/**
	 * Plain int, so it reads 0 until set.
	 */
	private int previousGroupPosition;
	private String leftString;
	private String rightString;
	/**
	 * Starts empty, keeps order and is returned live.
	 */
	private List<BeanSQLFctImplParam> paramList = new ArrayList<BeanSQLFctImplParam>();

	public int getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}

	public int getNbParam() {
		return nbParam;
	}

	public void setNbParam(int nbParam) {
		this.nbParam = nbParam;
	}

	public int getPreviousGroupPosition() {
		return previousGroupPosition;
	}

	public void setPreviousGroupPosition(int previousGroupPosition) {
		this.previousGroupPosition = previousGroupPosition;
	}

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

	public List<BeanSQLFctImplParam> getParamList() {
		return paramList;
	}

	public void setParamList(List<BeanSQLFctImplParam> paramList) {
		this.paramList = paramList;
	}
}
