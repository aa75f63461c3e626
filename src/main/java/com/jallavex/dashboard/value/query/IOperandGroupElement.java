/*
 * One element of an operand group, giving its operands in order.
 */
package com.jallavex.dashboard.value.query;

import java.util.List;

/**
 * One repetition of an operand group: one operand per parameter of the group.
 */
public interface IOperandGroupElement {

	List<ICalculatedOperand> getOperands();
}
