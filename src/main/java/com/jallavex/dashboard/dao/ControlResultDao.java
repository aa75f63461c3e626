package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.data.BeanTaskControl;
import com.jallavex.dashboard.value.data.BeanTaskControlResult;

/**
 * Access to the stored results of the control tasks.
 */
public interface ControlResultDao {
	/**
	 * Saves a control result.
	 * @param result the result
	 */
	void save(BeanTaskControlResult result);

	/**
	 * Gets the last result of a control task for a user in an execution context.
	 * @param task the task
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 */
	BeanTaskControlResult open(BeanTaskControl task, int userOid, int executionContextOid);
}
