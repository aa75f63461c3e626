/*
 * Serializable join of a data-structure table to its parent: a name, an integer join type and the
 * list of column pairs. The type codes in the class comment are not checked, and any int is
 * stored. The pair list starts empty, so a new join holds no column pairs until some are added.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * The join of a data-structure table to its parent (type 1 inner, 2 left, 3 right, 4 full, 5 cross).
 */
public class BeanQueryDataStructureTableJoin implements Serializable {
	/**
	 * Fixed at 1 so Java serialization still reads streams written before compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/** The join name. */
	private String joinName;
	/** The join type. */
	private int joinType;
	/** The join element list. */
	private List<BeanQueryDataStructureTableJoinElement> joinElementList = new ArrayList<BeanQueryDataStructureTableJoinElement>();

	/**
	 * Gets the join name.
	 * @return the join name
	 */
	public String getJoinName() {
		return joinName;
	}

	/**
	 * Sets the join name.
	 * @param joinName the join name
	 */
	public void setJoinName(String joinName) {
		this.joinName = joinName;
	}

	/**
	 * Gets the join type.
	 * @return the join type
	 */
	public int getJoinType() {
		return joinType;
	}

	/**
	 * Sets the join type.
	 * @param joinType the join type
	 */
	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}

	/**
	 * Gets the join element list.
	 * @return the join element list
	 */
	public List<BeanQueryDataStructureTableJoinElement> getJoinElementList() {
		// The live list is returned. Adding an element here does not set that element's back
		// reference to this join; callers set it.
		return joinElementList;
	}

	/**
	 * Sets the join element list.
	 * @param joinElementList the join element list
	 */
	public void setJoinElementList(List<BeanQueryDataStructureTableJoinElement> joinElementList) {
		// The list is replaced without copying; the elements keep whatever join reference they
		// already had.
		this.joinElementList = joinElementList;
	}
}
