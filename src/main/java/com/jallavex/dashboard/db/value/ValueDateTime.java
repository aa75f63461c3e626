/*
 * Holds a millisecond time and one of three kinds. getObject builds a new java.sql object of that
 * kind on each call, and equality needs both the time and the kind to match.
 */
package com.jallavex.dashboard.db.value;

import java.sql.Time;
import java.sql.Timestamp;

/**
 * A point in time, in milliseconds since the epoch, of kind DATE, TIME or DATETIME. Its object is
 * a java.sql.Date, java.sql.Time or java.sql.Timestamp.
 */
public class ValueDateTime extends Value {

	private static final long serialVersionUID = 1L;

	private final long time;
	private final ValueType type;

	/**
	 * A date and time value.
	 */
	public ValueDateTime(long time) {
		this(time, ValueType.DATETIME);
	}

	/**
	 * A value of the given kind (DATE, TIME or DATETIME).
	 */
	public ValueDateTime(long time, ValueType type) {
		this.time = time;
		this.type = type;
	}

	/**
	 * A java.sql.Date gives a DATE, a java.sql.Time a TIME, any other date a DATETIME.
	 */
	public static ValueDateTime valueOf(java.util.Date date) {
		// java.sql.Date is tested before Time; a Timestamp matches neither test and becomes
		// DATETIME.
		if (date instanceof java.sql.Date) {
			return new ValueDateTime(date.getTime(), ValueType.DATE);
		}
		if (date instanceof Time) {
			return new ValueDateTime(date.getTime(), ValueType.TIME);
		}
		return new ValueDateTime(date.getTime(), ValueType.DATETIME);
	}

	public long getTime() {
		return time;
	}

	@Override
	public Object getObject() {
		if (type == ValueType.DATE) {
			return new java.sql.Date(time);
		}
		if (type == ValueType.TIME) {
			return new Time(time);
		}
		return new Timestamp(time);
	}

	@Override
	public ValueType getType() {
		return type;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ValueDateTime)) {
			return false;
		}
		ValueDateTime other = (ValueDateTime) obj;
		// A DATE and a DATETIME at the same millisecond are not equal.
		return time == other.time && type == other.type;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit time into 32 bits the way Long.hashCode does; the kind is left out,
		// which stays consistent with equals.
		return (int) (time ^ (time >>> 32));
	}
}
