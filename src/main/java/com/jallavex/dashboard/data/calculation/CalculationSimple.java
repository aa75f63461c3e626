/*
 * Base type for the stateful aggregators: a caller feeds values one at a time through addValue,
 * reads the result with getValue and calls reset before reusing the instance for another group.
 * Three static factories map the field aggregation, field calculation and summary calculation
 * enums to a concrete aggregator, throwing DashboardException for any constant not listed. The
 * package-private constructor limits subclasses to this package.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.FieldCalculation;
import com.jallavex.dashboard.value.data.SummaryCalculation;

import java.math.MathContext;

public abstract class CalculationSimple {

	/**
	 * DECIMAL32 keeps 7 significant digits with HALF_EVEN rounding, so halving 1 + 2 gives 1.5
	 * while 1 / 3 becomes 0.3333333.
	 */
	protected static final MathContext MATH_CONTEXT = MathContext.DECIMAL32;

	private static final boolean DEBUG = false;

	CalculationSimple() {
	}

	/**
	 * Each implementation decides how null and non-numeric values affect its state.
	 */
	public abstract void addValue(Value value) throws DashboardException;

	public abstract void reset();

	/**
	 * Reads the current result without clearing state, so it can be called after each addValue for
	 * running figures.
	 */
	public abstract Value getValue();

	public static final CalculationSimple getCalculation(FieldAgregation agregation) throws DashboardException {

		CalculationSimple cs = null;

		switch (agregation) {
		case AGREGATION_AVERAGE:
			cs = new CalculationAverage();
			break;
		case AGREGATION_COUNT:
			cs= new CalculationCount();
			break;
		case AGREGATION_MAX:
			cs= new CalculationMax();
			break;
		case AGREGATION_MEDIAN:
			cs= new CalculationMedian();
			break;
		case AGREGATION_MIN:
			cs= new CalculationMin();
			break;
		// NONE still gets an aggregator, CalculationClearWhenDifferent, rather than null.
		case AGREGATION_NONE:
			cs= new CalculationClearWhenDifferent();
			break;
		case AGREGATION_STANDARD_DEVIATION:
			cs= new CalculationStandardDeviation();
			break;
		case AGREGATION_SUM:
			cs= new CalculationSum();
			break;
		case AGREGATION_SUM_SQUARRED:
			cs= new CalculationSumSquarred();
			break;
		case AGREGATION_VARIANCE:
			cs= new CalculationVariance();
			break;
		case AGREGATION_FIRST_VALUE:
			cs= new CalculationFirstValue();
			break;
		case AGREGATION_LAST_VALUE:
			cs= new CalculationLastValue();
			break;
		case AGREGATION_LIST:
			cs= new CalculationList();
			break;
		default:
			throw new DashboardException();
		}

		return cs;
	}

	public static final CalculationSimple getCalculation(FieldCalculation calculation) throws DashboardException {
		CalculationSimple cs = null;

		switch(calculation) {
		// These calculations get no aggregator and the method returns null, so callers must check
		// the result before use.
		case CALCULATION_NONE:
		case CALCULATION_RATIO:
		case CALCULATION_PERCENT_EVOL_PREV_COL:
		case CALCULATION_TREND_PREV_COL:
		case CALCULATION_EVOL_PREV_COL:
			return null;
		// A cumulative total reuses the plain sum aggregator.
		case CALCULATION_CUMUL:
			cs= new CalculationSum();
			break;
		case CALCULATION_EVOL:
			cs= new CalculationEvolution();
			break;
		case CALCULATION_PERCENT_EVOL:
			cs= new CalculationPercEvolution();
			break;
		case CALCULATION_PERCENT_TOTAL:
			cs= new CalculationPercTotal();
			break;
		case CALCULATION_TREND:
			cs= new CalculationTrend();
			break;
		default:
			throw new DashboardException();

		}

		return cs;
	}

	public static final CalculationSimple getCalculation(SummaryCalculation calculation) throws DashboardException {

		CalculationSimple cs = null;

		switch(calculation) {
		case AVERAGE:
			cs = new CalculationAverage();
			break;
		case COUNT:
			cs= new CalculationCount();
			break;
		case EVOLUTION:
			cs= new CalculationEvolution();
			break;
		case MAX:
			cs= new CalculationMax();
			break;
		case MEDIAN:
			cs= new CalculationMedian();
			break;
		case MIN:
			cs= new CalculationMin();
			break;
		case PERC_EVOLUTION:
			cs= new CalculationPercEvolution();
			break;
		case PERC_TOTAL:
			cs= new CalculationPercTotal();
			break;
		case STANDARD_DEVIATION:
			cs= new CalculationStandardDeviation();
			break;
		case TOTAL:
			cs= new CalculationSum();
			break;
		case VARIANCE:
			cs= new CalculationVariance();
			break;
		// TOTAL_SQUARRED maps to CalculationBase; CalculationSumSquarred is reached only through
		// AGREGATION_SUM_SQUARRED.
		case TOTAL_SQUARRED:
			cs= new CalculationBase();
			break;
		default:
			throw new DashboardException();
		}
		return cs;
	}
}
