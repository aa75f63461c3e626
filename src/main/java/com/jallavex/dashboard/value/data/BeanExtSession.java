/*
 * Holds the core of an external session and reports the EXTERN_SESSION session parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core of an external session (a page of another application shown in the dashboard).
 */
public class BeanExtSession extends Bean {
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.EXTERN_SESSION;
	}
}
