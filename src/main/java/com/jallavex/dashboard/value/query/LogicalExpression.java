/*
 * Holds a node of a boolean expression tree that joins any number of child expressions with one
 * operator, AND or OR. The two-argument constructor builds the common binary case, and callers can
 * append further children through the live list returned by getExpressionList. toString prints the
 * whole node in parentheses, with the operator word between each pair of children.
 */
package com.jallavex.dashboard.value.query;

import java.util.ArrayList;
import java.util.List;

/**
 * The conjunction (operator 1, AND) or disjunction (operator 2, OR) of a list of expressions.
 */
public class LogicalExpression extends Expression {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 after the no-argument constructor, and toString prints every value except 2 as AND.
	 */
	private int operator;
	/**
	 * Final, so the list itself is never replaced; children are added or removed through the
	 * returned reference.
	 */
	private final List<Expression> expressionList = new ArrayList<Expression>();

	public LogicalExpression() {
	}

	/**
	 * Combines two expressions with the operator (1 AND, 2 OR).
	 */
	public LogicalExpression(Expression left, int operator, Expression right) {
		this.operator = operator;
		expressionList.add(left);
		expressionList.add(right);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("(");
		// For children a and b with operator 2 this yields "(a OR b)", one child yields "(a)", and
		// an empty list yields "()".
		for (int i = 0; i < expressionList.size(); i++) {
			if (i > 0) {
				sb.append(operator == 2 ? " OR " : " AND ");
			}
			sb.append(expressionList.get(i));
		}
		return sb.append(")").toString();
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public List<Expression> getExpressionList() {
		return expressionList;
	}
}
