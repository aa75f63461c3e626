/*
 * Collects StAX events in arrival order in one list that callers append to, look at and empty;
 * events stay until clearCache is called.
 */
package com.jallavex.dashboard.xml.stax;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.events.XMLEvent;

/**
 * Keeps StAX events in the order they came, until they are read as a whole.
 */
public class XMLEventCache {

	private final List<XMLEvent> events = new ArrayList<XMLEvent>();

	/**
	 * @param event an event to keep
	 */
	public void add(XMLEvent event) {
		events.add(event);
	}

	/**
	 * @return the oldest event kept, or null when there is none
	 */
	public XMLEvent peek() {
		return events.isEmpty() ? null : events.get(0);
	}

	/**
	 * @return the events kept, oldest first
	 */
	public List<XMLEvent> getEvents() {
		// This is the live list, not a copy, so later add or clearCache calls show through a list
		// obtained earlier.
		return events;
	}

	/**
	 * Forgets every event kept.
	 */
	public void clearCache() {
		events.clear();
	}
}
