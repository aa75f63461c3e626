/*
 * Stores SQL functions. When the catalogue is seeded, SqlCatalogReader completes each row from the
 * engine.sql child tables, and searches can be narrowed to the function that an implementation row
 * names in its SqlFunctionOID column.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.SqlFunctionDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbSqlFunctionFilter;
import com.jallavex.dashboard.db.SqlCatalogReader;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanSQLFunction;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;

import java.sql.Connection;
import java.sql.SQLException;

import java.util.List;

/**
 * JDBC storage of the SqlFunction objects, in table BA_SqlFunction.
 */
public class DbSqlFunctionDao extends AbstractDbDao implements SqlFunctionDao {
	/**
	 * Creates the DAO.
	 */
	public DbSqlFunctionDao() {
		super("BA_SqlFunction", BeanSQLFunction.class, BeanSQLFunctionDefinition.class);
	}

	/**
	 * A seed row of the catalogue gets its lists from the child tables of engine.sql.
	 */
	@Override
	protected void completeSeedRow(Connection con, Bean bean) throws SQLException {
		// Reads through the connection the base class hands in, so seeding the catalogue and
		// completing its rows use one connection.
		SqlCatalogReader.complete(con, bean);
	}

	/**
	 * Adds the filter's usedBySqlFunctionImpl: the SQL function the given object refers to.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbSqlFunctionFilter) {
			DbSqlFunctionFilter f = (DbSqlFunctionFilter) filter;
			// The base conditions apply for any filter; only a DbSqlFunctionFilter adds this
			// subquery condition.
			DbReferences.addIn(where, params, "SELECT SqlFunctionOID FROM BA_SqlFunctionImpl WHERE ObjectID = ?",
					f.getUsedBySqlFunctionImpl());
		}
	}
}
