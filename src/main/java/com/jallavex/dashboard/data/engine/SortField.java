/*
 * Pairs a Field with a SortOrder as two settable properties with no logic, so one sort key of an
 * engine's rows can be carried as a single object.
 */
package com.jallavex.dashboard.data.engine;

import com.jallavex.dashboard.value.data.SortOrder;

/**
 * A field to sort an engine's rows on, with its order.
 */
public class SortField {

	private Field field;
	private SortOrder sortOrder;

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}
}
