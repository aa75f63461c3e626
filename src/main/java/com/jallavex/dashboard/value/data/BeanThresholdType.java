/*
 * Reports a threshold type as the THRESHOLD_TYPE kind of session parameter, adding no fields to
 * Bean.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core view of a threshold type.
 */
public class BeanThresholdType extends Bean {

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.THRESHOLD_TYPE;
	}
}
