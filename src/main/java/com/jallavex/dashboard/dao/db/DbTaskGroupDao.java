/*
 * Stores task groups using only the base DAO's behavior, with BeanTaskGroup for both bean classes
 * it takes.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.TaskGroupDao;
import com.jallavex.dashboard.value.data.BeanTaskGroup;

/**
 * JDBC storage of the TaskGroup objects, in table BA_TaskGroup.
 */
public class DbTaskGroupDao extends AbstractDbDao implements TaskGroupDao {
	/**
	 * Creates the DAO.
	 */
	public DbTaskGroupDao() {
		super("BA_TaskGroup", BeanTaskGroup.class, BeanTaskGroup.class);
	}
}
