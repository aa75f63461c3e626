package com.jallavex.dashboard.dao;

import java.util.List;

/**
 * Access to the stored reports.
 */
public interface ReportDao extends Dao {
	/**
	 * Lists the names of all the reports.
	 */
	List<String> getAllNames();
}
