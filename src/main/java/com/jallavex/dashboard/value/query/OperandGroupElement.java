/*
 * Holds one repetition of an operand group as an ordered list of calculated operands, one per
 * parameter, and toString prints that list.
 */
package com.jallavex.dashboard.value.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One repetition of an operand group: one operand per parameter of the group.
 */
public class OperandGroupElement implements IOperandGroupElement, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Final list filled through getOperands; the order must match the parameter order of the
	 * group.
	 */
	private final List<ICalculatedOperand> operands = new ArrayList<ICalculatedOperand>();

	@Override
	public String toString() {
		return operands.toString();
	}

	public List<ICalculatedOperand> getOperands() {
		return operands;
	}
}
