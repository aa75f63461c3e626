/*
 * The read side of a calculated-field node: its operand and its expected and resulting data types,
 * with no setters in the interface.
 */
package com.jallavex.dashboard.value.query;

import com.jallavex.dashboard.value.util.DataType;

/**
 * A node of a calculated field: an operand with the data type expected by its parent and the data
 * type it gives.
 */
public interface ICalculatedOperand {

	Operand getOperand();

	DataType getExpectedDataType();

	DataType getResultDataType();
}
