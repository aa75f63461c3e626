/*
 * Keeps worlds in table BA_World through the shared AbstractDbDao logic, built from BeanWorld and
 * BeanWorldDefinition. Its searches also take conditions that keep only the worlds an import,
 * query or task refers to.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.WorldDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbWorldFilter;
import com.jallavex.dashboard.value.data.BeanWorld;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;

import java.util.List;

/**
 * JDBC storage of the World objects, in table BA_World.
 */
public class DbWorldDao extends AbstractDbDao implements WorldDao {
	/**
	 * Creates the DAO.
	 */
	public DbWorldDao() {
		super("BA_World", BeanWorld.class, BeanWorldDefinition.class);
	}

	/**
	 * Adds the filter's usedByImport, usedByQuery and usedByTaskDataMart: the worlds the given object refers to.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		// The inherited conditions go first, so the reference conditions are appended after them
		// to the same where text and params list.
		super.addConditions(filter, where, params);
		if (filter instanceof DbWorldFilter) {
			DbWorldFilter f = (DbWorldFilter) filter;
			DbReferences.addIn(where, params, "SELECT World FROM BA_Import WHERE ObjectID = ?", f.getUsedByImport());
			DbReferences.addIn(where, params, "SELECT WorldOID FROM BA_Query WHERE ObjectID = ?", f.getUsedByQuery());
			DbReferences.addIn(where, params, "SELECT WorldOID FROM BA_Task WHERE ObjectID = ?"
					+ " UNION SELECT DestinationWorldOid FROM BA_Task WHERE ObjectID = ?", f.getUsedByTaskDataMart());
		}
	}
}
