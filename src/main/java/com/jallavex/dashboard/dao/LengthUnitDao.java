package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.data.BeanLengthUnit;

/**
 * Access to the stored length units.
 */
public interface LengthUnitDao extends Dao {
	/**
	 * Gets the length unit of the given identifier.
	 * @param objectId the object id
	 */
	BeanLengthUnit getCore(int objectId);
}
