/*
 * Stores SQL function groups and lets searches be narrowed to the group that a given SQL function
 * points to through its SQLFunctionGroupOID column.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.SqlFunctionGroupDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbSqlFunctionGroupFilter;
import com.jallavex.dashboard.value.data.BeanSQLFunctionGroup;

import java.util.List;

/**
 * JDBC storage of the SqlFunctionGroup objects, in table BA_SqlFunctionGroup.
 */
public class DbSqlFunctionGroupDao extends AbstractDbDao implements SqlFunctionGroupDao {
	/**
	 * Creates the DAO.
	 */
	public DbSqlFunctionGroupDao() {
		super("BA_SqlFunctionGroup", BeanSQLFunctionGroup.class, BeanSQLFunctionGroup.class);
	}

	/**
	 * Adds the filter's usedBySqlFunction: the SQL function group the given object refers to.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbSqlFunctionGroupFilter) {
			DbSqlFunctionGroupFilter f = (DbSqlFunctionGroupFilter) filter;
			// Runs for a DbSqlFunctionGroupFilter only, after the base conditions; the subquery
			// yields the group of the function whose ObjectID is bound.
			DbReferences.addIn(where, params, "SELECT SQLFunctionGroupOID FROM BA_SqlFunction WHERE ObjectID = ?",
					f.getUsedBySqlFunction());
		}
	}
}
