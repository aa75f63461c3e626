/*
 * Builds grouped aggregates in one pass during init: each input row's grouping values form a list
 * key in an insertion-ordered map, and the map value holds one running calculation per output
 * column. next then turns each map entry into an output row. Grouping columns are taken from the
 * key and the others from their calculation, always in the order of agregationList. The whole
 * input is consumed inside init, so init must run before next.
 */
package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.data.calculation.CalculationSimple;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.data.FieldAgregation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the rows of its input on the columns without aggregation and aggregates the others. The
 * groups come out in the order their first row was read; without grouping column there is always
 * one row, as in SQL.
 */
public class OperatorAgregate extends AbstractOperator {

	/**
	 * One entry per output column, giving its input column and its aggregation; AGREGATION_NONE
	 * marks a grouping column.
	 */
	private final List<AgregationOnColumn> agregationList;
	private final Operator input;
	private Iterator<Map.Entry<List<Value>, CalculationSimple[]>> iterator;
	private Value[] row;

	public OperatorAgregate(List<AgregationOnColumn> agregationList, Operator input) {
		this.agregationList = agregationList;
		this.input = input;
	}

	@Override
	public void init() throws DashboardException {
		input.init();
		Map<List<Value>, CalculationSimple[]> groups = new LinkedHashMap<List<Value>, CalculationSimple[]>();
		int size = agregationList.size();
		while (input.next()) {
			Value[] source = input.getRow();
			// The key relies on List equality, so two rows fall in the same group when their
			// grouping values are equal element by element.
			List<Value> key = new ArrayList<Value>();
			for (AgregationOnColumn aoc : agregationList) {
				if (aoc.getAgregation() == FieldAgregation.AGREGATION_NONE) {
					key.add(source[aoc.getCol()]);
				}
			}
			CalculationSimple[] calculations = groups.get(key);
			if (calculations == null) {
				calculations = newCalculations();
				groups.put(key, calculations);
			}
			// Every column, grouping ones included, feeds its calculation, but next never reads
			// the result for a grouping column.
			for (int i = 0; i < size; i++) {
				// As in SQL, aggregations skip nulls.
				Value value = source[agregationList.get(i).getCol()];
				calculations[i].addValue(value instanceof ValueNull ? null : value);
			}
		}
		// With no input rows and no grouping column, one empty-key group is added so that one row
		// of aggregates over no values still comes out; with grouping columns, no rows come out.
		if (groups.isEmpty() && !hasGroupingColumn()) {
			groups.put(new ArrayList<Value>(), newCalculations());
		}
		iterator = groups.entrySet().iterator();
	}

	private boolean hasGroupingColumn() {
		for (AgregationOnColumn aoc : agregationList) {
			if (aoc.getAgregation() == FieldAgregation.AGREGATION_NONE) {
				return true;
			}
		}
		return false;
	}

	private CalculationSimple[] newCalculations() throws DashboardException {
		CalculationSimple[] calculations = new CalculationSimple[agregationList.size()];
		for (int i = 0; i < calculations.length; i++) {
			calculations[i] = CalculationSimple.getCalculation(agregationList.get(i).getAgregation());
		}
		return calculations;
	}

	@Override
	public boolean next() throws DashboardException {
		if (!iterator.hasNext()) {
			return false;
		}
		Map.Entry<List<Value>, CalculationSimple[]> entry = iterator.next();
		CalculationSimple[] calculations = entry.getValue();
		row = new Value[calculations.length];
		Iterator<Value> keys = entry.getKey().iterator();
		// Key values were added in column order, so taking them one by one for each
		// AGREGATION_NONE column puts them back in place: [NONE col 2, SUM col 5, NONE col 0] has
		// key [src[2], src[0]] and gives row [src[2], sum, src[0]].
		for (int i = 0; i < calculations.length; i++) {
			if (agregationList.get(i).getAgregation() == FieldAgregation.AGREGATION_NONE) {
				row[i] = keys.next();
			} else {
				row[i] = calculations[i].getValue();
			}
		}
		return true;
	}

	@Override
	public Value[] getRow() {
		// A copy is returned, so a caller changing the array does not change the current row.
		return Arrays.copyOf(row, row.length);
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
