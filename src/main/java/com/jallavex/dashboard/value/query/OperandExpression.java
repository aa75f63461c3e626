/*
 * Abstract expression whose subclasses expose their terms as an ordered operand array.
 */
package com.jallavex.dashboard.value.query;

/**
 * An expression made of operands.
 */
public abstract class OperandExpression extends Expression {

	private static final long serialVersionUID = 1L;

	/**
	 * Gives the operands, in order.
	 */
	public abstract Operand[] getOperands();
}
