/*
 * Wraps a comparator and reverses the order it gives.
 */
package com.jallavex.dashboard.data.comparator;

import java.util.Comparator;

/**
 * Orders as the given comparator does, reversed.
 */
public class ReverseOrderComparator<T> implements Comparator<T> {

	private final Comparator<T> comparator;

	public ReverseOrderComparator(Comparator<T> comparator) {
		this.comparator = comparator;
	}

	@Override
	public int compare(T o1, T o2) {
		// Swapping the arguments flips the sign: where the wrapped comparator gives -1 for (a, b),
		// this gives it for (b, a).
		return comparator.compare(o2, o1);
	}
}
