/*
 * Read-only view of a runnable query: its SQL fields, filters, row limit, type, and the owner
 * entity and world OIDs.
 */
package com.jallavex.dashboard.interfaces;

import java.util.List;

import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanQuerySQLFilter;

/**
 * The final definition of a query, as used to run it.
 */
public interface IQueryDefinition extends Element {

	List<BeanQuerySQLField> getBeanQuerySQLFieldList();

	List<BeanQuerySQLFilter> getBeanQuerySQLFilterList();

	int getMaxLines();

	/**
	 * @return the OID of the owner entity.
	 */
	int getOwnerEntOID();

	/**
	 * @return the query type (1, 2 or 3).
	 */
	int getQueryType();

	int getWorldOID();
}
