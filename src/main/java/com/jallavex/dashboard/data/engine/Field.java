/*
 * Describes one field an engine is asked for, as a name plus an aggregation, with flags for
 * distinct counting and key status. Its equality and hash use only the name and the aggregation,
 * so fields can serve as map keys or be found in collections no matter what their flags are.
 */
package com.jallavex.dashboard.data.engine;

import com.jallavex.dashboard.value.data.FieldAgregation;

/**
 * A field asked of an engine: the name of an available field of the report and the aggregation
 * to apply. Two fields are equal when their names and aggregations are.
 */
public class Field {

	private String name;
	private FieldAgregation agregation;
	private boolean distinctValues;
	private boolean key;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FieldAgregation getAgregation() {
		return agregation;
	}

	public void setAgregation(FieldAgregation agregation) {
		this.agregation = agregation;
	}

	/**
	 * Tells whether the aggregation counts each distinct value once.
	 */
	public boolean isDistinctValues() {
		return distinctValues;
	}

	public void setDistinctValues(boolean distinctValues) {
		this.distinctValues = distinctValues;
	}

	/**
	 * Tells whether the field is a key of the report's rows.
	 */
	public boolean isKey() {
		return key;
	}

	public void setKey(boolean key) {
		this.key = key;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Field)) {
			return false;
		}
		Field other = (Field) obj;
		// distinctValues and key are left out, so two fields that differ only in these flags
		// compare equal.
		return (name == null ? other.name == null : name.equals(other.name)) && agregation == other.agregation;
	}

	@Override
	public int hashCode() {
		// Uses the same two parts as equals, so equal fields always hash alike; a null name or a
		// null aggregation counts as 0.
		return 31 * (name == null ? 0 : name.hashCode()) + (agregation == null ? 0 : agregation.hashCode());
	}

	@Override
	public String toString() {
		// A field with no aggregation prints as null(name).
		return agregation + "(" + name + ")";
	}
}
