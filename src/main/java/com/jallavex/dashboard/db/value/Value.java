/*
 * Base of the typed values passed between data sources and the dashboard: each subclass holds one
 * Java object and reports a ValueType, and valueOf turns plain Java objects into the matching
 * subclass. Equality, hash and text are derived here from getObject; some subclasses replace
 * equals and hashCode.
 */
package com.jallavex.dashboard.db.value;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * A typed value read from or sent to a data source. Two values are equal when they are of the same
 * class and hold equal content.
 */
public abstract class Value implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Gives the plain Java object held (null for a null value, Object[] for an array).
	 */
	public abstract Object getObject();

	/**
	 * Gives the kind of this value; null for the untyped null value.
	 */
	public abstract ValueType getType();

	/**
	 * Gives the plain Java object held by a value, or null when the value itself is null.
	 */
	public static Object getObject(Value value) {
		// Tolerates null entries, which is how ValueArray reads items that may be missing.
		return value == null ? null : value.getObject();
	}

	/**
	 * Wraps a string; a null string gives the null string value.
	 */
	public static Value valueOf(String value) {
		return value == null ? ValueNull.STRING : new ValueString(value);
	}

	/**
	 * Wraps a plain Java object in the matching value. A value is returned as is, null gives
	 * {@link ValueNull#DEFAULT}, arrays give a {@link ValueArray} of wrapped items, and any other
	 * unknown object is wrapped as its string form.
	 */
	public static Value valueOf(Object value) {
		if (value == null) {
			return ValueNull.DEFAULT;
		}
		// The tests run in this order, so a value passed in is returned untouched before any other
		// branch is tried.
		if (value instanceof Value) {
			return (Value) value;
		}
		if (value instanceof String) {
			return new ValueString((String) value);
		}
		if (value instanceof BigDecimal) {
			return new ValueBigDecimal((BigDecimal) value);
		}
		if (value instanceof BigInteger) {
			return new ValueBigDecimal(new BigDecimal((BigInteger) value));
		}
		// Short and Byte are widened into an int value, so a Short 5 gives a ValueInteger 5.
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			return ValueInteger.valueOf(((Number) value).intValue());
		}
		if (value instanceof Long) {
			return ValueLong.valueOf(((Long) value).longValue());
		}
		if (value instanceof Double || value instanceof Float) {
			return new ValueDouble(((Number) value).doubleValue());
		}
		// Any other Number goes through its string form, so an AtomicLong holding 42 gives
		// BigDecimal 42.
		if (value instanceof Number) {
			return new ValueBigDecimal(new BigDecimal(value.toString()));
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? ValueBoolean.TRUE : ValueBoolean.FALSE;
		}
		// java.sql.Date, Time and Timestamp extend java.util.Date and reach this branch;
		// ValueDateTime picks the kind.
		if (value instanceof java.util.Date) {
			return ValueDateTime.valueOf((java.util.Date) value);
		}
		// Only arrays of objects are wrapped item by item; a primitive array such as int[] is not
		// an Object[] and ends as a string.
		if (value instanceof Object[]) {
			Object[] values = (Object[]) value;
			Value[] resu = new Value[values.length];
			for (int i = 0; i < values.length; i++) {
				resu[i] = valueOf(values[i]);
			}
			return new ValueArray(resu);
		}
		return new ValueString(value.toString());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		// Wrapping both objects in one-element arrays lets deepEquals compare Object[] contents
		// item by item and cope with null objects, so two ValueArray holding 1 and 2 are equal.
		return Arrays.deepEquals(new Object[] { getObject() }, new Object[] { ((Value) obj).getObject() });
	}

	@Override
	public int hashCode() {
		// Hashes the same wrapped form that equals compares, so equal values give equal hashes.
		return Arrays.deepHashCode(new Object[] { getObject() });
	}

	@Override
	public String toString() {
		Object o = getObject();
		// Arrays print their items, for example [1, 2]; a null object prints as "null".
		if (o instanceof Object[]) {
			return Arrays.deepToString((Object[]) o);
		}
		return String.valueOf(o);
	}
}
