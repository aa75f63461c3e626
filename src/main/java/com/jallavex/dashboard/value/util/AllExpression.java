/*
 * Marker expression standing for every value, so a filter given it is skipped.
 */
package com.jallavex.dashboard.value.util;

/**
 * The expression "*" given as a filter value: every value, so the filter is not applied.
 */
public class AllExpression extends Expression {
	private static final long serialVersionUID = 1L;
}
