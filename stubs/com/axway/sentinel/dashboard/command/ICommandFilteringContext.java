package com.axway.sentinel.dashboard.command;

import java.util.Map;

/**
 * Stand-in for the external server API interface ICommandFilteringContext (the named values a
 * command criteria is evaluated or checked against), which cannot be had; written from this
 * program's callers.
 */
public interface ICommandFilteringContext {

	/**
	 * @return the values (or, for a check, the field types) by field name
	 */
	Map<String, Object> getValues();
}
