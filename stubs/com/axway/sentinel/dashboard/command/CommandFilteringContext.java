package com.axway.sentinel.dashboard.command;

import java.util.Map;

/**
 * Stand-in for the external server API class CommandFilteringContext (a context over a map of
 * values), which cannot be had; written from this program's callers.
 */
public class CommandFilteringContext implements ICommandFilteringContext {

	private final Map<String, Object> values;

	/**
	 * @param values the values by field name
	 */
	public CommandFilteringContext(Map<String, Object> values) {
		this.values = values;
	}

	@Override
	public Map<String, Object> getValues() {
		return values;
	}
}
