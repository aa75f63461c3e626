/*
 * Stores SQL styles using only the base DAO's behavior, with BeanSQLStyle for both bean classes it
 * takes.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.SqlStyleDao;
import com.jallavex.dashboard.value.data.BeanSQLStyle;

/**
 * JDBC storage of the SqlStyle objects, in table BA_SqlStyle.
 */
public class DbSqlStyleDao extends AbstractDbDao implements SqlStyleDao {
	/**
	 * Creates the DAO.
	 */
	public DbSqlStyleDao() {
		super("BA_SqlStyle", BeanSQLStyle.class, BeanSQLStyle.class);
	}
}
