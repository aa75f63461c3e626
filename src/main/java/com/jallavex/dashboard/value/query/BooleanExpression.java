/*
 * A filter condition made of a single operand, used where the operand itself gives a true or false
 * result. It is built either empty and filled through setOperand, or with its operand passed to
 * the constructor.
 */
package com.jallavex.dashboard.value.query;

/**
 * A condition given by a boolean operand (for example a boolean function call).
 */
public class BooleanExpression extends OperandExpression {

	private static final long serialVersionUID = 1L;

	private Operand operand;

	public BooleanExpression() {
	}

	public BooleanExpression(Operand operand) {
		this.operand = operand;
	}

	@Override
	public Operand[] getOperands() {
		// Builds a new one-element array on each call, so changes to the array are not kept; with
		// the no-argument constructor and no setOperand, the single element is null.
		return new Operand[] { operand };
	}

	@Override
	public String toString() {
		// String.valueOf turns a missing operand into the text "null" rather than throwing.
		return String.valueOf(operand);
	}

	public Operand getOperand() {
		return operand;
	}

	public void setOperand(Operand operand) {
		this.operand = operand;
	}
}
