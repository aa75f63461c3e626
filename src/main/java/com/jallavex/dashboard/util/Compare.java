/*
 * Orders any two values for conditions. The three-argument compare turns an Operator into a test
 * on the result of the two-argument compare. That compare puts null first, compares numbers and
 * numeric text by value and values of the same class by their own order, and uses text order for
 * everything else.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.data.Operator;

import java.math.BigDecimal;

/**
 * Compares two values: null first, then by natural order when both are comparable; a number and
 * the text of a number as numbers.
 */
public class Compare {

	private Compare() {
	}

	/**
	 * @param a a value, may be null
	 * @param b a value, may be null
	 * @return a negative number, zero or a positive number when a is smaller than, equal to or
	 *         greater than b
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int compare(Object a, Object b) {
		if (a == b) {
			return 0;
		}
		if (a == null) {
			return -1;
		}
		if (b == null) {
			return 1;
		}
		if (a instanceof Number && b instanceof Number) {
			// Numbers of different classes are compared as doubles, so Integer 1 and Double 1.0
			// are equal.
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Number && b instanceof String || a instanceof String && b instanceof Number) {
			// a threshold stored as text by the editors against a number
			try {
				// "10" against 9 gives a positive result by value, where text order would put "10"
				// before "9".
				return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim()));
			} catch (NumberFormatException e) {
				// not a number: compared as text
			}
		}
		// b must be an instance of a's class, so a String against a Date falls back to text order
		// instead of throwing ClassCastException.
		if (a instanceof Comparable && a.getClass().isInstance(b)) {
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareTo(b.toString());
	}

	/**
	 * @param a a value, may be null
	 * @param operator the comparison
	 * @param b a value, may be null
	 * @return true when "a operator b" holds
	 */
	public static boolean compare(Object a, Operator operator, Object b) {
		int comp = compare(a, b);
		switch (operator) {
		case EQUALS:
			return comp == 0;
		case DIFFERENT:
			return comp != 0;
		case GREATER:
			return comp > 0;
		case GREATER_OR_EQUALS:
			return comp >= 0;
		case SMALLER:
			return comp < 0;
		case SMALLER_OR_EQUALS:
			return comp <= 0;
		default:
			// Any operator not listed gives false.
			return false;
		}
	}
}
