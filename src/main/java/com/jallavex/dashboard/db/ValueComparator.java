/*
 * Gives a total order over Values. Nulls come first, then same-kind numbers, dates and booleans
 * compare natively, and every other pair, including mixed kinds, compares by its text through the
 * optional Collator.
 */
package com.jallavex.dashboard.db;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueDateTime;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueNull;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders values: nulls (a Java null or a null value) first, numbers by their decimal value, dates by
 * time, booleans false before true, and everything else by its text with the collator (so text
 * follows the collation of a locale).
 */
public class ValueComparator implements Comparator<Value> {

	private final Collator collator;

	public ValueComparator(Collator collator) {
		this.collator = collator;
	}

	@Override
	public int compare(Value v1, Value v2) {
		boolean n1 = v1 == null || v1 instanceof ValueNull;
		boolean n2 = v2 == null || v2 instanceof ValueNull;
		if (n1 || n2) {
			// Both null gives 0; a null against a non-null gives -1 when the null is the first
			// argument and 1 when it is the second.
			return n1 == n2 ? 0 : (n1 ? -1 : 1);
		}
		if (v1 instanceof ValueDecimalNumber && v2 instanceof ValueDecimalNumber) {
			return ((ValueDecimalNumber) v1).getDecimalValue().compareTo(((ValueDecimalNumber) v2).getDecimalValue());
		}
		if (v1 instanceof ValueDateTime && v2 instanceof ValueDateTime) {
			long t1 = ((ValueDateTime) v1).getTime();
			long t2 = ((ValueDateTime) v2).getTime();
			// Compares the longs explicitly rather than subtracting them, which keeps the sign
			// right when the difference would overflow.
			return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
		}
		Object o1 = v1.getObject();
		Object o2 = v2.getObject();
		if (o1 instanceof Boolean && o2 instanceof Boolean) {
			return ((Boolean) o1).compareTo((Boolean) o2);
		}
		// Mixed kinds reach this point too, so a number against a date compares their text.
		String s1 = v1.toString();
		String s2 = v2.toString();
		// Without a collator, String.compareTo orders by UTF-16 code units, so "Z" sorts before
		// "a".
		return collator == null ? s1.compareTo(s2) : collator.compare(s1, s2);
	}
}
