package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.data.BeanPageLayout;

/**
 * Access to the stored page layouts.
 */
public interface PageLayoutDao extends Dao {
	/**
	 * Gets the page layout of the given identifier.
	 * @param objectId the object id
	 */
	BeanPageLayout getCore(int objectId);
}
