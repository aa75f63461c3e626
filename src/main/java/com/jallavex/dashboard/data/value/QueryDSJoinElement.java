/*
 * Holds one immutable column pair of a join's equality condition as raw SQL text.
 */
package com.jallavex.dashboard.data.value;

/**
 * One equality of a join: the left (parent table) column and the right (joined table) column, as
 * SQL text.
 */
public class QueryDSJoinElement {

	/**
	 * Both operands are final and set only in the constructor, so an element never changes after
	 * it is created.
	 */
	private final String leftOperand;
	private final String rightOperand;

	public QueryDSJoinElement(String leftOperand, String rightOperand) {
		this.leftOperand = leftOperand;
		this.rightOperand = rightOperand;
	}

	public String getLeftOperand() {
		return leftOperand;
	}

	public String getRightOperand() {
		return rightOperand;
	}
}
