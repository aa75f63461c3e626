/*
 * Wraps one Value repeated on every row; two constants are equal exactly when their values are
 * equal by Value.equals, and a null value equals only another null.
 */
package com.jallavex.dashboard.db.operation;

import com.jallavex.dashboard.db.value.Value;

import java.util.Objects;

/**
 * A result column holding the same value on every row.
 */
public class ColumnConstant extends Column {

	private static final long serialVersionUID = 1L;

	private Value value;

	public Value getValue() {
		return value;
	}

	public void setValue(Value value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		ColumnConstant other = (ColumnConstant) obj;
		return Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), value);
	}
}
