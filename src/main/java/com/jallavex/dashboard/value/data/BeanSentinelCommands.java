/*
 * Holds a map of commands keyed by long id, together with a message, and can be emptied in place
 * for reuse.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tracking commands available to a report, and the message shown when none can be listed.
 */
public class BeanSentinelCommands implements Serializable {
	private static final long serialVersionUID = 1L;


	/**
	 * A LinkedHashMap keeps the commands in insertion order, so listing them follows the order in
	 * which they were added.
	 */
	private Map<Long, BeanCommand> allCommands = new LinkedHashMap<Long, BeanCommand>();
	private String messsage;

	/**
	 * Clears the existing map rather than replacing it, so anyone holding the map from
	 * getAllCommands sees it emptied; the message is dropped too.
	 */
	public void reset() {
		allCommands.clear();
		messsage = null;
	}

	public Map<Long, BeanCommand> getAllCommands() {
		return allCommands;
	}

	public void setAllCommands(Map<Long, BeanCommand> allCommands) {
		this.allCommands = allCommands;
	}

	public String getMesssage() {
		return messsage;
	}

	public void setMesssage(String messsage) {
		this.messsage = messsage;
	}
}
