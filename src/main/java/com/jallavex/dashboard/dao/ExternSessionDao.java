package com.jallavex.dashboard.dao;

import java.util.List;

/**
 * Access to the stored extern sessions.
 */
public interface ExternSessionDao extends Dao {
	/**
	 * Lists the names of all the extern sessions.
	 */
	List<String> getAllNames();
}
