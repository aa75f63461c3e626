/*
 * Plain enum of six comparison kinds, carrying no fields or methods.
 */
package com.jallavex.dashboard.value.data;

/**
 * Comparison operator of a conditional format.
 */
public enum Operator {

	EQUALS,
	DIFFERENT,
	GREATER,
	GREATER_OR_EQUALS,
	SMALLER,
	SMALLER_OR_EQUALS
}
