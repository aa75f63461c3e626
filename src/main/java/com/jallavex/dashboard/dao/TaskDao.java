package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.structure.Task;

/**
 * Access to the stored tasks.
 */
public interface TaskDao extends Dao {
	/**
	 * Updates the scheduling state of a task.
	 * @param task the task
	 */
	void update(Task task);
}
