/*
 * Maps a catalog OID to an in-memory computation on an array of Value parameters. evaluate
 * dispatches to the arithmetic fold, the date truncation, the boolean and membership loops or the
 * comparison, all ordering values with one shared ValueComparator.
 */
package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.db.ValueComparator;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueBoolean;
import com.jallavex.dashboard.db.value.ValueDateTime;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Calendar;

/**
 * Evaluates in memory the functions of the SQL function catalogue (seeded by engine.sql), named
 * by their OID, on the parameters flattened in group, element and parameter order: 101 to 104
 * arithmetic (+ - * /), 204 MONTH, 206 YEAR, 218 WEEK (from Monday), 219 DAY and 220 HOUR
 * truncations of a date, 311 AND, 312 OR, 401 &lt;=, 402 &lt;, 403 =, 404 &gt;, 405 &gt;=,
 * 406 &lt;&gt;, 407 IN and 408 NOT IN. A null operand gives a null result, except for AND and OR
 * where it counts as false.
 */
final class FunctionEvaluator {

	private static final ValueComparator COMPARATOR = new ValueComparator(null);

	private FunctionEvaluator() {
	}

	/**
	 * The array must hold the parameters the function reads, p[0] for all but AND and OR and p[1]
	 * too for comparisons; too few throws ArrayIndexOutOfBoundsException.
	 */
	static Value evaluate(int oid, Value[] p) throws DashboardException {
		switch (oid) {
		case 101:
		case 102:
		case 103:
		case 104:
			return arithmetic(oid, p);
		case 204:
			return truncate(p[0], Calendar.MONTH);
		case 206:
			return truncate(p[0], Calendar.YEAR);
		case 218:
			return truncate(p[0], Calendar.WEEK_OF_YEAR);
		case 219:
			return truncate(p[0], Calendar.DAY_OF_MONTH);
		case 220:
			return truncate(p[0], Calendar.HOUR_OF_DAY);
		case 311:
		case 312:
			boolean and = oid == 311;
			for (Value v : p) {
				// AND stops at the first value that is not TRUE, OR at the first that is; with no
				// values AND gives TRUE and OR gives FALSE.
				if (Boolean.TRUE.equals(Value.getObject(v)) != and) {
					return and ? ValueBoolean.FALSE : ValueBoolean.TRUE;
				}
			}
			return and ? ValueBoolean.TRUE : ValueBoolean.FALSE;
		case 407:
		case 408:
			if (isNull(p[0])) {
				return ValueNull.DEFAULT;
			}
			boolean found = false;
			// Candidates from p[1] on are tried until one matches; a null candidate never matches,
			// so with none matching 407 gives FALSE and 408 gives TRUE.
			for (int i = 1; i < p.length && !found; i++) {
				found = !isNull(p[i]) && COMPARATOR.compare(p[0], p[i]) == 0;
			}
			return found == (oid == 407) ? ValueBoolean.TRUE : ValueBoolean.FALSE;
		default:
			if (oid >= 401 && oid <= 406) {
				return compare(oid, p[0], p[1]);
			}
			throw new DashboardException("No in-memory implementation of the SQL function " + oid);
		}
	}

	private static boolean isNull(Value value) {
		return value == null || value instanceof ValueNull;
	}

	private static Value compare(int oid, Value left, Value right) {
		if (isNull(left) || isNull(right)) {
			return ValueNull.DEFAULT;
		}
		int c = COMPARATOR.compare(left, right);
		boolean result;
		switch (oid) {
		case 401:
			result = c <= 0;
			break;
		case 402:
			result = c < 0;
			break;
		case 403:
			result = c == 0;
			break;
		case 404:
			result = c > 0;
			break;
		case 405:
			result = c >= 0;
			break;
		default:
			// Only 406 reaches this branch, since evaluate sends just 401 to 406 here.
			result = c != 0;
			break;
		}
		return result ? ValueBoolean.TRUE : ValueBoolean.FALSE;
	}

	private static Value arithmetic(int oid, Value[] p) {
		BigDecimal result = OperatorCalculate.decimal(p[0]);
		// Folds left to right: 102 on 10, 3, 2 gives (10 - 3) - 2 = 5; a null operand or a zero
		// divisor makes the result null and ends the loop.
		for (int i = 1; i < p.length && result != null; i++) {
			BigDecimal d = OperatorCalculate.decimal(p[i]);
			if (d == null || (oid == 104 && d.signum() == 0)) {
				result = null;
			} else if (oid == 101) {
				result = result.add(d);
			} else if (oid == 102) {
				result = result.subtract(d);
			} else if (oid == 103) {
				result = result.multiply(d);
			} else {
				// MathContext.DECIMAL64 keeps 16 significant digits with half-even rounding, so 1
				// / 3 gives 0.3333333333333333 instead of throwing on a non-terminating quotient.
				result = result.divide(d, MathContext.DECIMAL64);
			}
		}
		return result == null ? ValueNull.BIG_DECIMAL : new ValueBigDecimal(result);
	}

	/**
	 * Truncates a date to the start of its year, month, week, day or hour.
	 */
	private static Value truncate(Value value, int field) {
		// Any value that is not a ValueDateTime, null included, gives a null date.
		if (!(value instanceof ValueDateTime)) {
			return ValueNull.DATETIME;
		}
		// Uses the default time zone, so the same instant can truncate to different days on
		// differently configured machines.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(((ValueDateTime) value).getTime());
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		if (field != Calendar.HOUR_OF_DAY) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			if (field == Calendar.WEEK_OF_YEAR) {
				// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so the shift is the days since
				// Monday: Monday 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6.
				int shift = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
				c.add(Calendar.DAY_OF_MONTH, -shift);
			} else if (field != Calendar.DAY_OF_MONTH) {
				// Month and year truncation both go to day 1; only year also resets the month.
				c.set(Calendar.DAY_OF_MONTH, 1);
				if (field == Calendar.YEAR) {
					c.set(Calendar.MONTH, Calendar.JANUARY);
				}
			}
		}
		return new ValueDateTime(c.getTimeInMillis());
	}
}
