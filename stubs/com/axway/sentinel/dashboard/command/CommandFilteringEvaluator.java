package com.axway.sentinel.dashboard.command;

/**
 * Stand-in for the external server API class CommandFilteringEvaluator (evaluates and checks
 * command criteria expressions), which cannot be had; written from this program's callers.
 */
public class CommandFilteringEvaluator {

	private CommandFilteringEvaluator() {
	}

	/**
	 * Evaluates the criteria against the context values.
	 *
	 * @throws IllegalArgumentException if the criteria cannot be evaluated
	 */
	public static boolean evaluate(String criteria, ICommandFilteringContext context) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}

	/**
	 * Checks the criteria against the field types of the context.
	 */
	public static CommandFilteringCheckResult check(String criteria, ICommandFilteringContext context) {
		throw new UnsupportedOperationException("Documents and rendering: reports, charts, dashboards and panels in every output format");
	}
}
