/*
 * A Bean with no state of its own that only reports itself as the PERSPECTIVE session parameter
 * type.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * A perspective of the strategy map (a point of view grouping strategic objectives).
 */
public class BeanPerspective extends Bean {
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.PERSPECTIVE;
	}
}
