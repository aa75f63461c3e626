/*
 * Wraps another aggregator and forwards each call to it while recording every value fed in.
 * getValue logs the recorded inputs with the result through log4j at info level and then starts a
 * fresh record.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;

import org.apache.log4j.LogManager;

public class CalculationTrace extends CalculationSimple {
	private CalculationSimple cs;

	private StringBuilder sb = new StringBuilder();


	public CalculationTrace(CalculationSimple cs) {
		this.cs = cs;
	}

	@Override
	public void addValue(Value value) throws DashboardException {
		// Values are recorded before delegation, so one whose addValue throws still shows in the
		// next log line.
		sb.append(" ");
		sb.append(value);
		cs.addValue(value);
	}

	@Override
	public Value getValue() {
		Value v = cs.getValue();
		sb.append(" = ").append(v).append("\n");
		LogManager.getLogger(CalculationTrace.class).info(sb.toString());
		sb = new StringBuilder();
		return v;
	}

	@Override
	public void reset() {
		sb = new StringBuilder();
		cs.reset();
	}

}
