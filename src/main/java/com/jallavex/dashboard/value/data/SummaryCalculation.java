/*
 * Thirteen calculation kinds for a summary cell, including NONE. The enum carries no data.
 */
package com.jallavex.dashboard.value.data;

/**
 * Calculation of a summary (calculation line) cell.
 */
public enum SummaryCalculation {

	NONE,
	TOTAL,
	TOTAL_SQUARRED,
	COUNT,
	AVERAGE,
	MIN,
	MAX,
	MEDIAN,
	STANDARD_DEVIATION,
	VARIANCE,
	EVOLUTION,
	PERC_EVOLUTION,
	PERC_TOTAL
}
