package com.jallavex.dashboard.dao;

import java.util.List;

/**
 * Access to the stored dashboards.
 */
public interface DashboardDao extends Dao {
	/**
	 * Lists the names of all the dashboards.
	 */
	List<String> getAllNames();
}
