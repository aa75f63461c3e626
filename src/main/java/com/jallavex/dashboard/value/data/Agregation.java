package com.jallavex.dashboard.value.data;

/**
 * Implemented by report fields that carry an aggregation.
 */
public interface Agregation {
	/**
	 * Gets the aggregation of the field.
	 * @return the aggregation
	 */
	FieldAgregation getAgregation();
}
