/*
 * Carries only the Bean identity, name and descriptions of a control group, and reports
 * CONTROL_GROUP as its session parameter type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * A group of controls shown together in a control panel.
 */
public class BeanControlGroup extends Bean {
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.CONTROL_GROUP;
	}
}
