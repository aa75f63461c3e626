/*
 * Adds no fields to AbstractColumnSumSquares; only its class tells it apart from ColumnStdDev.
 */
package com.jallavex.dashboard.db.operation;

/**
 * A result column giving the sample variance from a count column, a sum column and a sum of
 * squares column.
 */
public class ColumnVariance extends AbstractColumnSumSquares {

	private static final long serialVersionUID = 1L;
}
