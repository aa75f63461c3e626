/*
 * A constant value in a condition, with its data type. The value is an Object, so it may be a
 * single value or an Object[] for a list, and toString adapts to both. Neither the type nor the
 * value is checked against the other.
 */
package com.jallavex.dashboard.value.query;

import com.jallavex.dashboard.value.util.DataType;

import java.util.Arrays;

/**
 * A constant operand: a value (or an array of values) of a data type. The value may also be an
 * expression evaluated when the query runs.
 */
public class ConstantOperand extends Operand {

	private static final long serialVersionUID = 1L;

	private DataType dataType;
	private Object value;

	public ConstantOperand() {
	}

	public ConstantOperand(DataType dataType, Object value) {
		this.dataType = dataType;
		this.value = value;
	}

	@Override
	public String toString() {
		// Object arrays go through Arrays.deepToString, so {1, {2, 3}} prints "[1, [2, 3]]"; a
		// primitive array such as int[] is not an Object[] and falls to String.valueOf, which
		// prints its type and hash code.
		return value instanceof Object[] ? Arrays.deepToString((Object[]) value) : String.valueOf(value);
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Accepts any object, including an array, and keeps it by reference without copying.
	 */
	public void setValue(Object value) {
		this.value = value;
	}
}
