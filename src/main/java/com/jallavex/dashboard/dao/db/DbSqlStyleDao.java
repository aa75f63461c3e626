package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.SqlStyleDao;
import com.jallavex.dashboard.value.data.BeanSQLStyle;

/**
 * JDBC storage of the SqlStyle objects, in table BA_SqlStyle.
 */
public class DbSqlStyleDao extends AbstractDbDao implements SqlStyleDao {
	/** The first object id of the styles users make. */
	private static final int FIRST_USER_OID = 100;

	/**
	 * Creates the DAO.
	 */
	public DbSqlStyleDao() {
		super("BA_SqlStyle", BeanSQLStyle.class, BeanSQLStyle.class);
	}

	/**
	 * A new style gets an object id of 100 or more: the helper treats those below 100 as system objects.
	 */
	@Override
	protected int getFirstObjectId() {
		return FIRST_USER_OID;
	}
}
