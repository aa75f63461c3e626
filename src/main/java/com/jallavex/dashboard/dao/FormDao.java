package com.jallavex.dashboard.dao;

import java.util.List;

/**
 * Access to the stored forms.
 */
public interface FormDao extends Dao {
	/**
	 * Lists the names of all the forms.
	 */
	List<String> getAllNames();
}
