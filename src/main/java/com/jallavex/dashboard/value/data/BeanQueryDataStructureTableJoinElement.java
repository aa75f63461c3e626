/*
 * Serializable pair of column names, left in the parent table and right in the child table, with
 * an id and a back reference to its join. Only strings are stored, and nothing checks that the
 * columns exist.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * A pair of joined columns: the left one in the parent table, the right one in the child table.
 */
public class BeanQueryDataStructureTableJoinElement implements Serializable {
	/**
	 * Fixed at 1 so Java serialization still reads streams written before compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/** The id. */
	private int id;
	/** The left field. */
	private String leftField;
	/** The right field. */
	private String rightField;
	/** The join. */
	private BeanQueryDataStructureTableJoin join;

	/**
	 * Gets the id.
	 * @return the id
	 */
	public int getId() {
		// Defaults to 0; nothing here checks uniqueness within a join.
		return id;
	}

	/**
	 * Sets the id.
	 * @param id the id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Gets the left field.
	 * @return the left field
	 */
	public String getLeftField() {
		return leftField;
	}

	/**
	 * Sets the left field.
	 * @param leftField the left field
	 */
	public void setLeftField(String leftField) {
		this.leftField = leftField;
	}

	/**
	 * Gets the right field.
	 * @return the right field
	 */
	public String getRightField() {
		return rightField;
	}

	/**
	 * Sets the right field.
	 * @param rightField the right field
	 */
	public void setRightField(String rightField) {
		this.rightField = rightField;
	}

	/**
	 * Gets the join.
	 * @return the join
	 */
	public BeanQueryDataStructureTableJoin getJoin() {
		return join;
	}

	/**
	 * Sets the join.
	 * @param join the join
	 */
	public void setJoin(BeanQueryDataStructureTableJoin join) {
		// The element is not added to the join's list by this call, so both sides must be set.
		// Serializing an element also writes its join and every sibling pair.
		this.join = join;
	}
}
