/*
 * Stores SQL function implementations; beyond the base DAO, its only behavior is completing the
 * catalogue's seed rows.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.SqlFunctionImplDao;
import com.jallavex.dashboard.db.SqlCatalogReader;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanSQLFctImpl;
import com.jallavex.dashboard.value.data.BeanSQLFctImplDefinition;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * JDBC storage of the SqlFunctionImpl objects, in table BA_SqlFunctionImpl.
 */
public class DbSqlFunctionImplDao extends AbstractDbDao implements SqlFunctionImplDao {
	/**
	 * Creates the DAO.
	 */
	public DbSqlFunctionImplDao() {
		super("BA_SqlFunctionImpl", BeanSQLFctImpl.class, BeanSQLFctImplDefinition.class);
	}

	/**
	 * A seed row of the catalogue gets its lists from the child tables of engine.sql.
	 */
	@Override
	protected void completeSeedRow(Connection con, Bean bean) throws SQLException {
		// Uses the same reader as DbSqlFunctionDao, on the connection the base class passes in.
		SqlCatalogReader.complete(con, bean);
	}
}
