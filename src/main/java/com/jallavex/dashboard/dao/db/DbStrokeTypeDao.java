package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.StrokeTypeDao;
import com.jallavex.dashboard.value.data.BeanStrokeType;
import com.jallavex.dashboard.value.data.BeanStrokeTypeDefinition;

/**
 * JDBC storage of the StrokeType objects, in table BA_StrokeType.
 */
public class DbStrokeTypeDao extends AbstractDbDao implements StrokeTypeDao {
	/**
	 * Creates the DAO.
	 */
	public DbStrokeTypeDao() {
		super("BA_StrokeType", BeanStrokeType.class, BeanStrokeTypeDefinition.class);
	}
}
