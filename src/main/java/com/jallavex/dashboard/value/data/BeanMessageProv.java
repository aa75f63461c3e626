/*
 * Marks a message provider record by returning the MESSAGE_PROVIDER constant, adding no fields of
 * its own.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core of a message provider (a way to send messages, such as e-mail or SMS).
 */
public class BeanMessageProv extends Bean {
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.MESSAGE_PROVIDER;
	}
}
