package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.data.BeanTaskControl;
import com.jallavex.dashboard.value.data.BeanTaskControlUser;

/**
 * Access to the stored settings of a control task for a user.
 */
public interface ControlUserDao {
	/**
	 * Saves the settings of a control task for a user.
	 * @param controlUser the control user
	 */
	void save(BeanTaskControlUser controlUser);

	/**
	 * Gets the settings of a control task for a user in an execution context.
	 * @param task the task
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 */
	BeanTaskControlUser open(BeanTaskControl task, int userOid, int executionContextOid);

	/**
	 * Creates the settings of a control task for a user in an execution context, from the task.
	 * @param task the task
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 */
	BeanTaskControlUser create(BeanTaskControl task, int userOid, int executionContextOid);

	/**
	 * Deletes the settings of a control task for a user in an execution context.
	 * @param taskOid the task oid
	 * @param userOid the user oid
	 * @param executionContextOid the execution context oid
	 */
	void delete(int taskOid, int userOid, int executionContextOid);
}
