/*
 * Stores maintenance periods in BA_MaintenancePeriod wholly through the inherited storage, with
 * the same bean class as both core and definition.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.MaintenancePeriodDao;
import com.jallavex.dashboard.value.data.BeanMaintenancePeriod;

/**
 * JDBC storage of the MaintenancePeriod objects, in table BA_MaintenancePeriod.
 */
public class DbMaintenancePeriodDao extends AbstractDbDao implements MaintenancePeriodDao {
	/**
	 * Creates the DAO.
	 */
	public DbMaintenancePeriodDao() {
		super("BA_MaintenancePeriod", BeanMaintenancePeriod.class, BeanMaintenancePeriod.class);
	}
}
