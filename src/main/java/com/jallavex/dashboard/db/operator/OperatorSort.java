/*
 * Materialises the entire input during init and sorts it in memory with a comparator built from
 * the step's sort columns and collator. The rows are then handed out from the sorted list. All
 * rows are read before the first next, so memory grows with the input size, and init must run
 * before next.
 */
package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.db.ValueComparator;
import com.jallavex.dashboard.db.operation.OperationSort;
import com.jallavex.dashboard.db.operation.SortColumn;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.data.SortOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Reads all the rows of its input and gives them sorted on the sort columns: nulls first in
 * ascending order (last in descending order), text by the step's collator. The sort is stable.
 */
public class OperatorSort extends AbstractOperator {

	private final OperationSort operation;
	private final Operator input;
	private Iterator<Value[]> iterator;
	private Value[] row;

	public OperatorSort(OperationSort operation, Operator input) {
		this.operation = operation;
		this.input = input;
	}

	@Override
	public void init() throws DashboardException {
		input.init();
		List<Value[]> rows = new ArrayList<Value[]>();
		while (input.next()) {
			rows.add(input.getRow());
		}
		final ValueComparator comparator = new ValueComparator(operation.getCollator());
		final List<SortColumn> columnList = operation.getColumnList();
		// Collections.sort is stable, so rows equal on all sort columns keep their input order.
		// Columns are compared in list order and the first nonzero result decides, negated for
		// descending: with [A ascending, B descending], rows (1,5) and (1,7) come out as (1,7)
		// then (1,5).
		Collections.sort(rows, new Comparator<Value[]>() {
			@Override
			public int compare(Value[] r1, Value[] r2) {
				for (SortColumn sc : columnList) {
					int c = comparator.compare(r1[sc.getCol()], r2[sc.getCol()]);
					if (c != 0) {
						return sc.getSortOrder() == SortOrder.SORT_DESCENDING ? -c : c;
					}
				}
				return 0;
			}
		});
		iterator = rows.iterator();
	}

	@Override
	public boolean next() {
		if (iterator.hasNext()) {
			row = iterator.next();
			return true;
		}
		return false;
	}

	@Override
	public Value[] getRow() {
		return row;
	}

	@Override
	public boolean isIgnoredData() {
		return input.isIgnoredData();
	}

	@Override
	public void close() {
		input.close();
	}
}
