package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.SqlFunctionGroupDao;
import com.jallavex.dashboard.value.data.BeanSQLFunctionGroup;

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
}
