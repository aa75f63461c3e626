package com.axway.sentinel.dashboard.command;

/**
 * Stand-in for the external server API class CommandFilteringCheckResult (the outcome of checking
 * one command criteria), which cannot be had; written from this program's callers.
 */
public class CommandFilteringCheckResult {

	private String commandName;
	private String[] identifiers = new String[0];

	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	/**
	 * @return the field names the criteria refers to
	 */
	public String[] getIdentifiers() {
		return identifiers;
	}

	public void setIdentifiers(String[] identifiers) {
		this.identifiers = identifiers;
	}
}
