/*
 * Serves a list of rows already held in memory, walking it with a cursor that next moves forward
 * and close sends past the end.
 */
package com.jallavex.dashboard.db.sql;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.List;

/**
 * A result whose rows were all read into memory.
 */
public class ResultValue extends Result {

	private final List<Value[]> rows;
	private final boolean ignoredData;
	/**
	 * Index of the current row: -1 before the first next, and rows.size() once the end or close is
	 * reached, so getData throws outside those calls. With 2 rows, next gives 0, then 1, then
	 * false with current at 2.
	 */
	private int current = -1;

	public ResultValue(List<Value[]> rows, int nbCols, List<FieldMetaData> fieldMetaDataList, int maxRows,
			boolean ignoredData) {
		super(nbCols, fieldMetaDataList, maxRows);
		this.rows = rows;
		this.ignoredData = ignoredData;
	}

	@Override
	public boolean next() {
		if (current + 1 < rows.size()) {
			current++;
			return true;
		}
		current = rows.size();
		return false;
	}

	@Override
	public Value[] getData() {
		return rows.get(current);
	}

	@Override
	public boolean isIgnoredData() {
		return ignoredData;
	}

	@Override
	public void close() {
		current = rows.size();
	}
}
