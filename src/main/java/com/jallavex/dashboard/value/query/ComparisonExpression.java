/*
 * A two-sided filter condition with an int operator code, whose getStringOperator maps the code to
 * SQL text. getOperands gives both sides in a fixed order for code that walks the expression tree.
 * The simpleValue flag travels alongside and is read by whoever turns the comparison into a query.
 */
package com.jallavex.dashboard.value.query;

/**
 * A comparison of a left operand (a field) with a right operand. Operators: 1 &lt;, 2 &lt;=, 3 =, 4 &gt;=,
 * 5 &gt;, 6 &lt;&gt;. With a list of values on the right, = means "in the list" and &lt;&gt; "not in the list";
 * a simple value is taken as is, without wildcard patterns.
 */
public class ComparisonExpression extends OperandExpression {

	private static final long serialVersionUID = 1L;

	private Operand leftOperand;
	private int operator;
	private Operand rightOperand;

	/**
	 * Defaults to false, so unless setIsSimpleValue(true) is called the right-hand values are not
	 * marked as taken as is.
	 */
	private boolean simpleValue;

	public ComparisonExpression() {
	}

	/**
	 * The operator code is stored without checking its range; a code outside 1 to 6 is only seen
	 * when getStringOperator returns null for it.
	 */
	public ComparisonExpression(Operand leftOperand, int operator, Operand rightOperand) {
		this.leftOperand = leftOperand;
		this.operator = operator;
		this.rightOperand = rightOperand;
	}

	/**
	 * Gives the SQL form of an operator (1 to 6); null for any other number.
	 */
	public static String getStringOperator(int operator) {
		// A plain switch on the code, so 0 (the value left by the no-argument constructor) and any
		// other unknown code fall to the default case.
		switch (operator) {
		case 1:
			return "<";
		case 2:
			return "<=";
		case 3:
			return "=";
		case 4:
			return ">=";
		case 5:
			return ">";
		case 6:
			return "<>";
		default:
			return null;
		}
	}

	/**
	 * Gives the left then the right operand.
	 */
	@Override
	public Operand[] getOperands() {
		// A new array on every call, left first, then right; either entry may be null if not yet
		// set.
		return new Operand[] { leftOperand, rightOperand };
	}

	/**
	 * Tells whether the right values are taken as is (no wildcard patterns).
	 */
	public boolean isSimpleValue() {
		return simpleValue;
	}

	public void setIsSimpleValue(boolean simpleValue) {
		this.simpleValue = simpleValue;
	}

	@Override
	public String toString() {
		// For example, a field AMOUNT, operator 4 and a constant 100 print "AMOUNT >= 100"; an
		// unknown operator prints "null" in the middle.
		return leftOperand + " " + getStringOperator(operator) + " " + rightOperand;
	}

	public Operand getLeftOperand() {
		return leftOperand;
	}

	public void setLeftOperand(Operand leftOperand) {
		this.leftOperand = leftOperand;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public Operand getRightOperand() {
		return rightOperand;
	}

	public void setRightOperand(Operand rightOperand) {
		this.rightOperand = rightOperand;
	}
}
