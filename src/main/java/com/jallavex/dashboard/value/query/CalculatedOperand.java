/*
 * A single node in the tree of a calculated field. It wraps an operand and records whether it is
 * aggregated, the data type its parent expects and the data type it gives. It implements
 * ICalculatedOperand, so it can stand as a parameter inside a function call's operand group. Both
 * data types start as null and the flag as false until set; nothing here checks that the result
 * type matches the expected one.
 */
package com.jallavex.dashboard.value.query;

import com.jallavex.dashboard.value.util.DataType;

import java.io.Serializable;

/**
 * A node of a calculated field: an operand, whether it is aggregated, the data type expected by its
 * parent and the data type it gives.
 */
public class CalculatedOperand implements ICalculatedOperand, Serializable {

	private static final long serialVersionUID = 1L;

	private Operand operand;
	private boolean agregated;
	private DataType expectedDataType;
	private DataType resultDataType;

	@Override
	public String toString() {
		// Prints only the wrapped operand, so the aggregation flag and data types do not show in
		// the text; a missing operand prints as "null".
		return String.valueOf(operand);
	}

	public Operand getOperand() {
		return operand;
	}

	public void setOperand(Operand operand) {
		this.operand = operand;
	}

	public boolean isAgregated() {
		return agregated;
	}

	public void setAgregated(boolean agregated) {
		this.agregated = agregated;
	}

	public DataType getExpectedDataType() {
		return expectedDataType;
	}

	public void setExpectedDataType(DataType expectedDataType) {
		this.expectedDataType = expectedDataType;
	}

	public DataType getResultDataType() {
		return resultDataType;
	}

	public void setResultDataType(DataType resultDataType) {
		this.resultDataType = resultDataType;
	}
}
