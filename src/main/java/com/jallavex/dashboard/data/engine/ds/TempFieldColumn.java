/*
 * Marks an intermediate field whose value comes from an in-memory Column.
 */
package com.jallavex.dashboard.data.engine.ds;

import com.jallavex.dashboard.db.operation.Column;

/**
 * An intermediate field computed in memory as a column of the calculate step.
 */
public class TempFieldColumn extends TempField {

	private Column column;

	public Column getColumn() {
		return column;
	}

	public void setColumn(Column column) {
		this.column = column;
	}

	@Override
	public TempFieldType getType() {
		// Always COLUMN for this class, whatever column is set.
		return TempFieldType.COLUMN;
	}
}
