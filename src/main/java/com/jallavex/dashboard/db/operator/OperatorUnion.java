/*
 * Chains its inputs in list order. current is the index of the input being read: -1 before the
 * first and inputList.size() after the last. next advances lazily, initialising the next input
 * only when the current one runs dry and closing the one it leaves. ignoredData collects the flag
 * of every finished input.
 */
package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.util.List;

/**
 * Gives the rows of each input, one input after the other; each input is opened when the previous
 * one is exhausted and closed then.
 */
public class OperatorUnion extends AbstractOperator {

	private final List<Operator> inputList;
	private int current = -1;
	private boolean ignoredData;

	public OperatorUnion(List<Operator> inputList) {
		this.inputList = inputList;
	}

	@Override
	public void init() {
		current = -1;
	}

	@Override
	public boolean next() throws DashboardException {
		while (true) {
			// The loop skips empty inputs: an input whose first next is false is closed, and the
			// following one is initialised in the same call.
			if (current >= 0 && inputList.get(current).next()) {
				return true;
			}
			if (current >= 0) {
				ignoredData |= inputList.get(current).isIgnoredData();
				inputList.get(current).close();
			}
			// Pinning current at the size makes later next calls return false without touching any
			// input.
			if (current + 1 >= inputList.size()) {
				current = inputList.size();
				return false;
			}
			current++;
			inputList.get(current).init();
		}
	}

	@Override
	public Value[] getRow() throws DashboardException {
		// Valid only after a next that returned true, when current points at the input holding the
		// row.
		return inputList.get(current).getRow();
	}

	@Override
	public boolean isIgnoredData() {
		return ignoredData;
	}

	@Override
	public void close() {
		for (Operator operator : inputList) {
			operator.close();
		}
	}
}
