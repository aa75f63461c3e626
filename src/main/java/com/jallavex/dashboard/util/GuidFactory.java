/*
 * Hands out random identifier strings from one shared instance.
 */
package com.jallavex.dashboard.util;

import java.util.UUID;

/**
 * Makes globally unique identifiers, used as names, keys and session ids of new objects.
 */
public class GuidFactory {

	private static final GuidFactory INSTANCE = new GuidFactory();

	private GuidFactory() {
	}

	/**
	 * @return the factory
	 */
	public static GuidFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Makes a new identifier for the given object. The object does not take part in the value.
	 *
	 * @param owner the object the identifier is made for
	 * @return a new random identifier
	 */
	public String generateGUID(Object owner) {
		// Each call gives the 36-character text of a new random UUID: hex digits in groups of 8,
		// 4, 4, 4 and 12, joined by hyphens.
		return UUID.randomUUID().toString();
	}
}
