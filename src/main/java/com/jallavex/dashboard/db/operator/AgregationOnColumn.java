/*
 * Immutable pair of a FieldAgregation and an input column index. Unlike the plan step classes, it
 * tests equality with instanceof and compares the aggregations with ==.
 */
package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.value.data.FieldAgregation;

import java.io.Serializable;

/**
 * One result column of an aggregate step: the input column (0-based) and the aggregation applied
 * to it (AGREGATION_NONE for a grouping column).
 */
public class AgregationOnColumn implements Serializable {

	private static final long serialVersionUID = 1L;

	private final FieldAgregation agregation;
	private final int col;

	public AgregationOnColumn(FieldAgregation agregation, int col) {
		this.agregation = agregation;
		this.col = col;
	}

	public FieldAgregation getAgregation() {
		return agregation;
	}

	public int getCol() {
		return col;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AgregationOnColumn)) {
			return false;
		}
		AgregationOnColumn other = (AgregationOnColumn) obj;
		return col == other.col && agregation == other.agregation;
	}

	@Override
	public int hashCode() {
		// Example: column 2 with a null aggregation hashes to 62; a non-null aggregation adds its
		// own hash.
		return 31 * col + (agregation == null ? 0 : agregation.hashCode());
	}
}
