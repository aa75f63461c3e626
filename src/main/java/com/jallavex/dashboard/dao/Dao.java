package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.data.Bean;
import java.util.List;

/**
 * Access to the stored objects of one parameter type. The core object is instance type 1, the
 * definition (the object with all its details) instance type 2. A missing object gives a
 * DashboardRuntimeException with the code ErrorCode.NOT_FOUND_ERROR.
 */
public interface Dao {
	/**
	 * Gets the core object of the given name.
	 * @param name the name
	 */
	Bean getCore(String name);

	/**
	 * Gets the core object of the given identifier.
	 * @param objectId the object id
	 */
	Bean getCore(int objectId);

	/**
	 * Gets the definition of the object of the given name.
	 * @param name the name
	 */
	Bean getDefinition(String name);

	/**
	 * Gets the definition of the object of the given identifier.
	 * @param objectId the object id
	 */
	Bean getDefinition(int objectId);

	/**
	 * Lists the objects selected by a filter (all objects if the filter is null).
	 * @param filter the filter
	 * @param instanceType the instance type
	 */
	List<Element> listAll(DbDefaultFilter filter, int instanceType);

	/**
	 * Lists the objects selected by a filter, sorted and limited to a maximum size (no limit if
	 * null).
	 * @param filter the filter
	 * @param instanceType the instance type
	 * @param sortedField the sorted field
	 * @param maxSize the max size
	 */
	List<Element> listAll(DbDefaultFilter filter, int instanceType,
			ParametersListRequest.SortedField sortedField, Integer maxSize);

	/**
	 * Saves an object: it is created if its identifier is 0, updated otherwise.
	 * @param bean the bean
	 */
	void save(Bean bean);

	/**
	 * Deletes an object.
	 * @param bean the bean
	 */
	void delete(Bean bean);

	/**
	 * Tells whether an object of the given name exists.
	 * @param name the name
	 */
	boolean exists(String name);
}
