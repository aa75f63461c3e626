/*
 * Marks a task group as the TASK_GROUP kind of session parameter, adding no fields to Bean.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Group of tasks.
 */
public class BeanTaskGroup extends Bean {

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.TASK_GROUP;
	}
}
