/*
 * Stores time units in table BA_TimeUnit, with all reading and writing left to AbstractDbDao and
 * BeanTimeUnit serving both bean forms.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.TimeUnitDao;
import com.jallavex.dashboard.value.data.BeanTimeUnit;

/**
 * JDBC storage of the TimeUnit objects, in table BA_TimeUnit.
 */
public class DbTimeUnitDao extends AbstractDbDao implements TimeUnitDao {
	/**
	 * Creates the DAO.
	 */
	public DbTimeUnitDao() {
		super("BA_TimeUnit", BeanTimeUnit.class, BeanTimeUnit.class);
	}
}
